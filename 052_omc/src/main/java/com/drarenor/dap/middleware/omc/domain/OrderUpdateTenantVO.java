/*
 * Request bean whose tenantId must be non-null and contain a non-whitespace character when Bean
 * Validation runs; testTenant is an optional Boolean that stays null if not sent.
 */
package com.drarenor.dap.middleware.omc.domain;

import javax.validation.constraints.NotBlank;

public class OrderUpdateTenantVO {

    @NotBlank(message="tenantId不能为空！")
    private String tenantId;

    private Boolean testTenant;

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
