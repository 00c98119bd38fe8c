package com.drarenor.dap.middleware.iam.domain.tenant.mapping;

import lombok.Data;

/**
 * Pairs an account and a company with a tenant and an app.
 */
@Data
public class TenantMapingVO {
    private String account;
    private String companyId;
    private long sid;
    private Long tenantSid;
    private String appId;
    private String accountName;
    private String companyName;
}
