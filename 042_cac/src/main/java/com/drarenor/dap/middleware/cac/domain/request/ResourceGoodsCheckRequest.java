/*
 * Holds a tenant id, goods code, main code and resource category, and builds an
 * AuthorizationCheckRequest from them. Only the tenant id and goods code are carried into that
 * request; check() does not read mainCode or resourceCategory.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckRequest;

public class ResourceGoodsCheckRequest {
    private String tenantId;
    
    private String goodsCode;
    
    private String mainCode;
    
    private String resourceCategory;

    /**
     * Performs no validation despite its name. Each call creates a fresh AuthorizationCheckRequest
     * and copies the two fields, including null values.
     */
    public AuthorizationCheckRequest check() {
        AuthorizationCheckRequest request = new AuthorizationCheckRequest();
        request.setTenantId(this.tenantId);
        request.setGoodsCode(this.goodsCode);
        return request;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getMainCode() {
        return mainCode;
    }

    public void setMainCode(String mainCode) {
        this.mainCode = mainCode;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }
    
}
