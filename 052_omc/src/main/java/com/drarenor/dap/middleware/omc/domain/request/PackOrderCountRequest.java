/*
 * Carries a tenant id and a pack sid as the two inputs of an order-count request; both start null
 * and nothing here checks them.
 */
package com.drarenor.dap.middleware.omc.domain.request;

/**
 * Description：套餐订购数请求
 */
public class PackOrderCountRequest {
    private String tenantId;
    private Long packSid;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getPackSid() {
        return packSid;
    }

    public void setPackSid(Long packSid) {
        this.packSid = packSid;
    }
}
