package com.drarenor.dap.middleware.omc.domain.mail;

/**
 * One goods row of a borrow notice. It holds the tenant, the goods, the validity window, the
 * operator's mail and the payment type name.
 */
public class BorrowNoticeListVO {

    /**
     * This is a boxed Integer, so it is null when not set. Code that does arithmetic with it must
     * check for null before unboxing.
     */
    private Integer expireDays;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    /**
     * Both dates are kept as already formatted strings. Nothing here parses or checks them, so
     * their format is whatever the producer wrote.
     */
    private String effectiveDate;
    private String expireDate;
    private String operatorMail;
    private String paymentTypeName;

    public Integer getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(Integer expireDays) {
        this.expireDays = expireDays;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getOperatorMail() {
        return operatorMail;
    }

    public void setOperatorMail(String operatorMail) {
        this.operatorMail = operatorMail;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }
}
