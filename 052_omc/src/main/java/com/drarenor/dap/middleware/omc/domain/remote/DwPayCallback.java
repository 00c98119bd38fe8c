package com.drarenor.dap.middleware.omc.domain.remote;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;

/**
 * A DwPay callback: the trade, whether the buyer's payment went through, and how it was paid.
 */
public class DwPayCallback {

    /**
     * Takes effect only when the object goes through Bean Validation. It then rejects null, empty
     * and whitespace-only values. No other field is constrained.
     */
    @NotBlank
    private String outTradeNo;
    private String tradeNo;
    /**
     * A wrapper, so null is a third state apart from false. Unboxing a null into boolean throws
     * NullPointerException.
     */
    private Boolean authStatus;
    /**
     * Compare with compareTo, not equals, because equals counts scale: 1.0 and 1.00 are not equal.
     */
    private BigDecimal amount;
    private String paymentType;
    private String payMethod;
    private LocalDateTime payDate;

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

    public Boolean getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Boolean authStatus) {
        this.authStatus = authStatus;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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

    public LocalDateTime getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDateTime payDate) {
        this.payDate = payDate;
    }
}
