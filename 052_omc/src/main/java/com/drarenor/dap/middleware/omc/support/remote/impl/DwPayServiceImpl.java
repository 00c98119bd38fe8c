package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.DwPay;
import com.drarenor.dap.middleware.dwpay.DwPayException;
import com.drarenor.dap.middleware.dwpay.internal.model.PayType;
import com.drarenor.dap.middleware.dwpay.internal.model.TradeParam;
import com.drarenor.dap.middleware.dwpay.internal.model.TradePeriod;
import com.drarenor.dap.middleware.dwpay.model.AlterType;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.dwpay.model.TradePay;
import com.drarenor.dap.middleware.dwpay.model.TradeResult;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds pay center requests with this app's name as source id and turns their results into
 * StdData.
 */
@Service
public class DwPayServiceImpl implements DwPayService {

    private static final Logger logger = LoggerFactory.getLogger(DwPayServiceImpl.class);

    @Autowired
    private DwPay dwPayClient;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public StdData<String> tradePay(String orderCode, BigDecimal amount, String backUrl, Boolean app) {
        // The order code also serves as the trade subject.
        TradePay trade = trade(orderCode, orderCode, amount, backUrl);
        // The country setting is compared with "TW", ignoring case. There every one-time payment
        // uses MPG and the app flag is ignored.
        if (Locale.TAIWAN.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            trade.setPayType(PayType.MPG);
        } else {
            // A null app counts as false and gets Alipay.
            trade.setPayType(Boolean.TRUE.equals(app) ? PayType.AliWapPay : PayType.Alipay);
        }
        return pay(() -> dwPayClient.tradePay(trade));
    }

    @Override
    public StdData<String> queryPeriodPay(String orderCode, String subject, BigDecimal periodAmt, Integer totalPeriods, String periodType, String backUrl) {
        TradePay trade = trade(orderCode, subject, periodAmt, backUrl);
        trade.setPayType(PayType.MPGPeriod);
        trade.setTotalPeriods(totalPeriods);
        // With no period type, "M" is sent.
        trade.setPeriodType(periodType == null ? "M" : periodType);
        return pay(() -> dwPayClient.tradePay(trade));
    }

    @Override
    public TradeInfo queryPayInfo(String orderCode) {
        try {
            return dwPayClient.tradeQuery(new TradeParam(envProperties.getAppName(), orderCode));
        } catch (DwPayException e) {
            logger.error("查询订单[{}]交易失败", orderCode, e);
            // A pay center error gives null, so callers must check for it. Other exceptions pass
            // through.
            return null;
        }
    }

    @Override
    public StdData<?> alterPeriodStatus(String orderCode, AlterType alterType) {
        TradePeriod trade = new TradePeriod();
        trade.setSourceId(envProperties.getAppName());
        trade.setOutTradeNo(orderCode);
        trade.setAlterType(alterType);
        return pay(() -> dwPayClient.alterPeriodStatus(trade));
    }

    private TradePay trade(String orderCode, String subject, BigDecimal amount, String backUrl) {
        TradePay trade = new TradePay();
        trade.setSourceId(envProperties.getAppName());
        trade.setOutTradeNo(orderCode);
        trade.setSubject(subject);
        trade.setAmount(amount);
        trade.setBackUrl(backUrl);
        return trade;
    }

    /**
     * A DwPayException becomes code 90001 instead of being thrown. A failed result keeps the pay
     * center's own code and message. Other runtime exceptions still propagate.
     */
    private static StdData<String> pay(Supplier<TradeResult> call) {
        try {
            TradeResult result = call.get();
            return result.isSuccess() ? StdData.ok(result.getData()) : StdData.of(result.getCode(), result.getMessage());
        } catch (DwPayException e) {
            logger.error("支付中心调用失败", e);
            return StdData.of(I18nCode.CODE_90001.getId(), I18nCode.CODE_90001.getMessage());
        }
    }
}
