/*
 * Carries a tenant id and whether it is a test tenant, through getter and setter pairs only.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

public class OrderUpdateTenantVO {
    private String tenantId;
    /**
     * Primitive, so it defaults to false; the Boolean accessors box and unbox it, and passing null
     * to the setter throws NullPointerException.
     */
    private boolean testTenant;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }
}
