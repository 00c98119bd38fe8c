/*
 * Mutable data holder for one cancel-authorization record: purchase, tenant and goods identifiers,
 * a payment type, a type string, and four count and usage figures, plus a dev-goods flag. Every
 * field is a boxed or reference type, so any of them is null until set, and the getters and
 * setters only read and write fields, with no validation or derived values.
 */
package com.drarenor.dap.middleware.cac.domain;

public class CancelAuth {
    private String purchaseId;
    private String tenantId;
    private String goodsSid;

    private String goodsCode;

    private Integer paymentType;

    private String type;
    private Integer totalCount;

    private Integer userCount;

    /**
     * totalUsage and remainUsage are stored independently; nothing here keeps remainUsage at or
     * below totalUsage or recomputes one from the other.
     */
    private Integer totalUsage;

    private Integer remainUsage;

    /**
     * Boxed Boolean with three states: true, false, or null when never set.
     */
    private Boolean devGoods;

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(String goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Integer getRemainUsage() {
        return remainUsage;
    }

    public void setRemainUsage(Integer remainUsage) {
        this.remainUsage = remainUsage;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it into a primitive boolean gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean getDevGoods() {
        return devGoods;
    }

    public void setDevGoods(Boolean devGoods) {
        this.devGoods = devGoods;
    }
}
