package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * The secret key of one app within one tenant.
 */
@Data
public class TenantAppVO {
    private String tenantId;
    private long tenantSid;
    private String appId;
    private String secretKey;
}
