package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.dwpay.DwPay;
import com.drarenor.dap.middleware.dwpay.HttpMethod;
import com.drarenor.dap.middleware.dwpay.common.comm.RequestMessage;
import com.drarenor.dap.middleware.dwpay.common.comm.ServiceClient;
import com.drarenor.dap.middleware.dwpay.internal.model.TradeParam;
import com.drarenor.dap.middleware.dwpay.internal.model.TradePeriod;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.dwpay.model.TradePay;
import com.drarenor.dap.middleware.dwpay.model.TradeResult;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.net.URI;
import java.util.UUID;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;

/**
 * The trade calls: each posts its request as JSON with the app token and parses the answer.
 */
public class DwPayTradeOperation extends DwPayOperation implements DwPay {

    public DwPayTradeOperation(ServiceClient client) {
        super(client);
    }

    @Override
    public TradeResult tradePay(TradePay trade) {
        return doOperation(post(config.getPayUri(), trade), ResponseParsers.tradePayResponseParser);
    }

    @Override
    public TradeInfo tradeQuery(TradeParam trade) {
        // A query answers with TradeInfo rather than TradeResult, so it has its own parser.
        return doOperation(post(config.getQueryUri(), trade), ResponseParsers.tradeQueryResponseParser);
    }

    @Override
    public TradeResult alterPeriodStatus(TradePeriod trade) {
        return doOperation(post(config.getMpgAlterStatusUri(), trade), ResponseParsers.tradeMqgResponseParser);
    }

    /**
     * Every call gets a fresh random request id, which ServiceClient falls back to when the reply
     * lacks one. The trade is sent as a JSON body and also kept as the original request. The app
     * secret travels with the message.
     */
    private RequestMessage post(URI uri, TradeParam trade) {
        return DwPayRequestMessageBuilder.create()
                .setEndpoint(uri)
                .setMethod(HttpMethod.POST)
                .addHeader(DwPayConstants.HTTP_HEADER_APP_TOKEN_KEY, config.getAppToken())
                .addHeader(DwPayConstants.HTTP_HEADER_REQUEST_ID, UUID.randomUUID().toString())
                .setEntity(new StringEntity(JsonUtils.objToJson(trade), ContentType.APPLICATION_JSON))
                .setOriginalRequest(trade)
                .setAppSecret(config.getAppSecret())
                .build();
    }
}
