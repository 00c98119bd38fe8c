package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * A sub-tenant with its customer codes; the sid may be null.
 */
@Data
public class SubTenantVO {
    private String customerServiceCode;
    private String id;
    private String name;
    private String potentialCustomerId;
    private Long sid;
}
