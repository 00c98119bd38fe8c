package com.drarenor.dap.middleware.omc.domain.request;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Payment fields plus payType, payMethod, tradeStatus, orderSid and sid. It repeats the six fields
 * of PaymentBaseRequest instead of extending it, so the two classes change separately and must be
 * kept in step by hand.
 */
public class PaymentDTO {

    /**
     * These three strings are free text here; nothing limits them to a fixed set of values.
     */
    private String payType;
    private String payMethod;
    private String tradeStatus;
    private Long orderSid;
    private Long sid;
    private String bankNo;
    private String bankCode;
    private BigDecimal amount;
    /**
     * LocalDateTime carries no zone, so payDate is read in whatever zone sender and reader assume.
     */
    private LocalDateTime payDate;
    private String payer;
    private String remittanceVoucherFileId;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public LocalDateTime getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDateTime payDate) {
        this.payDate = payDate;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getRemittanceVoucherFileId() {
        return remittanceVoucherFileId;
    }

    public void setRemittanceVoucherFileId(String remittanceVoucherFileId) {
        this.remittanceVoucherFileId = remittanceVoucherFileId;
    }
}
