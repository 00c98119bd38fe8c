package com.drarenor.dap.middleware.iam.domain.sysintenant;

import lombok.Data;

@Data
public class SysInTenantDetailVO {
    private boolean equalSysId;
    private boolean equalTenantId;
    private String sysId;
    private String tenantId;

    /**
     * Boxed getters over primitives, so these never return null.
     */
    public Boolean getEqualSysId() {
        return equalSysId;
    }

    public Boolean getEqualTenantId() {
        return equalTenantId;
    }
}
