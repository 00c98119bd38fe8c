package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * A tenant with its number of users.
 */
@Data
public class TenantRelevantInfoVO {
    private long sid;
    private String id;
    private String name;
    private String customerId;
    /**
     * This is boxed, so it is null when the count was not filled.
     */
    private Integer userCount;
    private Boolean testTenant;
}
