package com.drarenor.dap.middle.ram.domain.remote;

import java.time.LocalDateTime;

/**
 * The fields of a decrypted secret key: tenant, system, user and when it was made.
 */
public class AuthCodeVO {

    private String tenantId;
    /**
     * The system the secret key was issued for.
     */
    private String sysId;
    private String userId;
    /**
     * When the secret key was made, as a local date-time without a zone.
     */
    private LocalDateTime timestamp;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
    }
}
