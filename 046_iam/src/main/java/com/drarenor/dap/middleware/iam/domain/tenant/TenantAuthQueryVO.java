package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

/**
 * Tenants and app of an authorization query; type is the third-party platform.
 */
@Data
public class TenantAuthQueryVO {
    private String appId;
    /**
     * Several tenant sids may be queried at once.
     */
    private List<Long> tenantSid;
    private String type;
}
