package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * Trade state reported by the legacy sales API.
 */
public class PayQuery {

    private String tradeStatus;
    private String paymentType;

    /**
     * Leaves both fields null.
     */
    public PayQuery() {
    }

    /**
     * Both parameters are Strings, so swapping tradeStatus and paymentType still compiles but
     * stores the wrong values.
     */
    public PayQuery(String tradeStatus, String paymentType) {
        this.tradeStatus = tradeStatus;
        this.paymentType = paymentType;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
