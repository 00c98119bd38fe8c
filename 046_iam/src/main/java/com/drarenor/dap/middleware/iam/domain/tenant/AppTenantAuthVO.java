/*
 * Pairs a code with a list of tenant summaries; the only constructor takes both values.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

public class AppTenantAuthVO {
    private String code;
    private List<TenantSimpleVO> tenants;

    /**
     * Keeps the given list reference without copying, so later changes the caller makes to it
     * remain visible here.
     */
    public AppTenantAuthVO(String code, List<TenantSimpleVO> tenants) {
        this.code = code;
        this.tenants = tenants;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TenantSimpleVO> getTenants() {
        return tenants;
    }

    public void setTenants(List<TenantSimpleVO> tenants) {
        this.tenants = tenants;
    }
}
