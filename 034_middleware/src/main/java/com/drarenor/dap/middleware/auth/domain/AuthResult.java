package com.drarenor.dap.middleware.auth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Outcome of an application authorization check, with the tenants it was made for.
 */
public class AuthResult implements Serializable {

    // null until a check decides it
    private AuthType authType;
    private List<String> tenants;
    private String tenantId;

    /**
     * All fields are null, so ok() is false until an auth type is set.
     */
    public static AuthResult of() {
        return new AuthResult();
    }

    public static AuthResult of(AuthType authType) {
        AuthResult result = new AuthResult();
        result.setAuthType(authType);
        return result;
    }

    public boolean ok() {
        // Only AppOk counts; a null or any other auth type is not ok.
        return authType == AuthType.AppOk;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public List<String> getTenants() {
        return tenants;
    }

    public void setTenants(List<String> tenants) {
        this.tenants = tenants;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
