package com.drarenor.dap.middleware.omc.domain.request;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Bank, amount, date, payer and voucher file id of a payment. PaymentDTO declares the same six
 * fields without extending this class, so a change here is not carried over there.
 */
public class PaymentBaseRequest {

    private String bankNo;
    private String bankCode;
    /**
     * equals on BigDecimal also compares scale, so 1.0 and 1.00 differ.
     */
    private BigDecimal amount;
    private LocalDateTime payDate;
    private String payer;
    private String remittanceVoucherFileId;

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
