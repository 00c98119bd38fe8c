package com.drarenor.dap.middleware.iam.domain.login;

import lombok.Data;

/**
 * The customer, system and tenant of a login that is passed between regions.
 */
@Data
public class CrossRegionLoginInnerRequest {
    private String customerId;
    private String sysId;
    private String tenantId;
}
