/*
 * Plain record of one batch authorization entry: a goods code and an auth type tied to a tenant,
 * which is named both by numeric sid and by string id. The accessors only read and write fields,
 * and nothing checks that tenantSid and tenantId refer to the same tenant.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class TenantBatchAuthVO {

    private String goodsCode;

    private String authType;

    /**
     * Boxed Long, so it is null until set.
     */
    private Long sid;

    private Long tenantSid;

    private String tenantId;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
