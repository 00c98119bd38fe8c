package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 支付记录：订单的付款（或退款）交易
 */
@Entity
@Table(name = "payment")
public class Payment extends BaseEntity {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * outTradeNo is the merchant-side number; tradeNo is the one the payment platform assigns.
     */
    @Column(name = "out_trade_no", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '商户交易号'")
    private String outTradeNo;

    @Column(name = "trade_no", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '支付平台交易号'")
    private String tradeNo;

    /**
     * Holds TradeStatusEnum constant names when set by the query or callback constructors;
     * renaming a constant stops matching rows already stored.
     */
    @Column(name = "tradestatus", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '交易状态'")
    private String tradeStatus;

    @Column(name = "paytype", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '支付类型'")
    private String payType;

    @Column(name = "paymethod", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '支付方式'")
    private String payMethod;

    /**
     * Two decimal places, unlike the four used by order amounts; MySQL rounds extra decimals on
     * write, e.g. 10.125 is stored as 10.13.
     */
    @Column(name = "amount", columnDefinition = "DECIMAL(12,2) NULL DEFAULT NULL COMMENT '金额'")
    private BigDecimal amount;

    @Column(name = "pay_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '付款时间'")
    private LocalDateTime payDate;

    @Column(name = "expire_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '缴费期限'")
    private LocalDateTime expireDate;

    @Column(name = "bank_no", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '银行代码'")
    private String bankNo;

    @Column(name = "bank_code", columnDefinition = "VARCHAR(30) NULL DEFAULT NULL COMMENT '转账帐号'")
    private String bankCode;

    @Column(name = "payer", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '汇款人'")
    private String payer;

    @Column(name = "remittance_voucher_file_id", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '汇款凭证文件id'")
    private String remittanceVoucherFileId;

    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    public Payment() {
    }

    /**
     * None of the constructors sets orderSid, bankNo, payer or remark; the caller sets orderSid
     * before saving to tie the payment to its order.
     */
    public Payment(TradeQueryResponse trade) {
        this.outTradeNo = trade.getOut_trade_no();
        this.tradeNo = trade.getTrade_no();
        // A null status stays null instead of throwing on name().
        this.tradeStatus = trade.getTrade_status() == null ? null : trade.getTrade_status().name();
        this.amount = trade.getTotal_amount();
        this.payDate = trade.getSend_pay_date();
    }

    /**
     * Status is copied as the platform's string, without checking it against TradeStatusEnum.
     */
    public Payment(TradeInfo trade) {
        this.outTradeNo = trade.getOutTradeNo();
        this.tradeNo = trade.getTradeNo();
        this.tradeStatus = trade.getTradeStatus();
        this.payType = trade.getPaymentType();
        this.payMethod = trade.getPayMethod();
        this.amount = trade.getTotalAmount();
        this.payDate = trade.getPayDate();
        this.expireDate = trade.getExpireDate();
    }

    /**
     * Status is TRADE_SUCCESS whatever the callback says, so build from this constructor only for
     * success notifications.
     */
    public Payment(DwPayCallback callback) {
        this.outTradeNo = callback.getOutTradeNo();
        this.tradeNo = callback.getTradeNo();
        this.tradeStatus = TradeStatusEnum.TRADE_SUCCESS.name();
        this.payType = callback.getPaymentType();
        this.payMethod = callback.getPayMethod();
        this.amount = callback.getAmount();
        // A missing pay date falls back to the current time in the JVM default zone, i.e. time of
        // receipt rather than time of payment.
        this.payDate = callback.getPayDate() == null ? LocalDateTime.now() : callback.getPayDate();
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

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

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
