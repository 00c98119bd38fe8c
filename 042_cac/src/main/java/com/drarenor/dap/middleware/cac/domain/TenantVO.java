/*
 * Carries a tenant together with the goods, expiry and strategy details attached to it. The
 * Customer constructor fills only the tenant id and name, and every other field stays null until
 * it is set through the setters. Jackson ignores purchaseId, so that value never appears in the
 * JSON form and is never read from it.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.Customer;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;

public class TenantVO {

    @JsonIgnore
    private String purchaseId;

    private String tenantId;
    private String tenantName;
    private String goodsSid;
    private String goodsCode;
    private String goodsName;
    private LocalDateTime expiredDateTime;
    private String strategySid;
    private String customerId;

    private Long tenantSid;

    public TenantVO() {
    }

    /**
     * Maps the customer's id to tenantId and its name to tenantName. The customer must be
     * non-null, because its getters are called directly.
     */
    public TenantVO(Customer customer) {
        this.tenantId = customer.getId();
        this.tenantName = customer.getName();
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Can be set only in code, because JsonIgnore keeps Jackson from writing or reading this
     * property, so it is lost across a JSON round trip.
     */
    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(String strategySid) {
        this.strategySid = strategySid;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    /**
     * Unlike the string identifiers, tenantSid is a Long, and it stays null until it is set
     * explicitly.
     */
    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }
}
