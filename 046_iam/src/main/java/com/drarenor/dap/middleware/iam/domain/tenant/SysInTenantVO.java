package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * An app's client credentials and domain within a tenant.
 */
@Data
public class SysInTenantVO {
    private String appId;
    private String clientId;
    private String clientSecret;
    private String domainName;
}
