package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * A user and tenant summary from IAM, copied onto expiring-coupon notices.
 */
@Data
public class UserAndTenantSimpleInfo {
    /**
     * Flat user and tenant fields, no nested objects.
     */
    private String userId;
    private String userName;
    private String email;
    private String language;
    private String tenantId;
    private String tenantName;
}
