package com.drarenor.dap.middleware.dwpay.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * State of a trade as the payment service reports it; tradeStatus is a TradeStatus name,
 * paymentType the channel (e.g. "mpg", "alipay") and payMethod how the buyer pays (e.g. "CREDIT",
 * "VACC").
 */
public class TradeInfo {

    private String outTradeNo;
    private String tradeNo;
    /**
     * Held as a TradeStatus name string, so compare it with the enum constant's name().
     */
    private String tradeStatus;
    private String paymentType;
    private String payMethod;
    /**
     * BigDecimal keeps the amount exact instead of rounding it as a binary fraction.
     */
    private BigDecimal totalAmount;
    /**
     * LocalDateTime carries no zone, so payDate and expireDate are taken as the service states
     * them, with no offset.
     */
    private LocalDateTime payDate;
    private LocalDateTime expireDate;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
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

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public LocalDateTime getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDateTime payDate) {
        this.payDate = payDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
