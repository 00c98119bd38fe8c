package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant's ids.
 */
@Data
@NoArgsConstructor
public class TenantSimpleVO {
    private Long tenantSid;
    private String tenantId;
    private String name;
    private String customerId;
    private String potentialCustomerId;
    private Boolean testTenant;

    /**
     * Copies the entity's ids, name, customer ids and test flag; nothing else of the tenant is
     * kept.
     */
    public TenantSimpleVO(Tenant tenant) {
        this.tenantSid = tenant.getSid();
        this.tenantId = tenant.getId();
        this.name = tenant.getName();
        this.customerId = tenant.getCustomerId();
        this.potentialCustomerId = tenant.getPotentialCustomerId();
        this.testTenant = tenant.isTestTenant();
    }
}
