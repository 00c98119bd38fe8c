package com.drarenor.dap.middle.ram.domain.remote;

/**
 * A developer app in IAM's answer: its tenant and current secret.
 */
public class DevInfoVO {

    /**
     * Tenant the developer app belongs to, as IAM reported it.
     */
    private String tenantId;
    private String appSecret;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
