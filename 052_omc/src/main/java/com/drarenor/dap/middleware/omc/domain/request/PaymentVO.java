package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.Payment;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Payment view tied to the Payment entity through AbstractConverter. It has remark, which
 * PaymentDTO lacks, and has no bankNo, bankCode or payer, so those values never pass through this
 * type.
 */
public class PaymentVO extends AbstractConverter<Payment> {

    private String payType;
    private String remittanceVoucherFileId;
    private Long orderSid;
    private Long sid;
    private String payMethod;
    private LocalDateTime payDate;
    /**
     * To treat 1.0 and 1.00 as the same amount, compare with compareTo, not equals.
     */
    private BigDecimal amount;
    private String remark;
    private String tradeStatus;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRemittanceVoucherFileId() {
        return remittanceVoucherFileId;
    }

    public void setRemittanceVoucherFileId(String remittanceVoucherFileId) {
        this.remittanceVoucherFileId = remittanceVoucherFileId;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
