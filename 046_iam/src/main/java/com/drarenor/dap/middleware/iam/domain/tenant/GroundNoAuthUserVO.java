/*
 * Carries one selection row: a checked flag together with a goods code and a tenant id.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class GroundNoAuthUserVO {
    /**
     * Boxed Boolean, so null differs from false and must be handled before unboxing.
     */
    private Boolean checked;
    private String goodsCode;
    private String tenantId;

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
