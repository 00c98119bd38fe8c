package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

/**
 * Pairs a developer app with a tenant; tenantSid is boxed and may be null.
 */
@Data
public class DevAppTenantVO {
    private String appId;
    private String appName;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
}
