package com.drarenor.dap.middleware.dwpay.model;

import com.drarenor.dap.middleware.dwpay.internal.model.PayType;
import com.drarenor.dap.middleware.dwpay.internal.model.TradeParam;

import java.math.BigDecimal;

/**
 * A trade to pay: once for the amount, or, with the MPGPeriod pay type, the amount each period
 * for totalPeriods periods of periodType (e.g. "M").
 */
public class TradePay extends TradeParam {

    private String subject;
    /**
     * With the MPGPeriod pay type this is the amount of each period, not the total.
     */
    private BigDecimal amount;
    private PayType payType;
    private String backUrl;
    /**
     * Boxed, so a one-time payment can leave it null. For example, amount 100 with totalPeriods 12
     * and periodType "M" charges 100 twelve times, 1200 in all.
     */
    private Integer totalPeriods;
    private String periodType;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public Integer getTotalPeriods() {
        return totalPeriods;
    }

    public void setTotalPeriods(Integer totalPeriods) {
        this.totalPeriods = totalPeriods;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
