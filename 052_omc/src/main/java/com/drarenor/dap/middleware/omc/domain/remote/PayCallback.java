/*
 * Holds a payment callback's type and its trade query response; both constraints act only when a
 * Bean Validation validator checks the object.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description 支付回调
 */
public class PayCallback {

    @NotBlank(message = "回调type不能为空")
    private String type;

    @NotNull
    private TradeQueryResponse trade_query_response;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TradeQueryResponse getTrade_query_response() {
        return trade_query_response;
    }

    public void setTrade_query_response(TradeQueryResponse trade_query_response) {
        this.trade_query_response = trade_query_response;
    }
}
