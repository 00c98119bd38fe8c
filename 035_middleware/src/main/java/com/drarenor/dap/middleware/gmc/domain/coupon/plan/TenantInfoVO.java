package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import lombok.Data;

/**
 * A tenant given a plan coupon; sid is its my_coupon row.
 */
@Data
public class TenantInfoVO {
    private Long sid;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    /**
     * Wrapper Boolean, so it can be null as well as true or false.
     */
    private Boolean deleted;
}
