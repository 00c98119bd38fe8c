package com.drarenor.dap.middleware.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * A {@link BaseEntity} of one tenant.
 */
@MappedSuperclass
public abstract class BaseEntityWithTenant extends BaseEntity {

    /**
     * A primitive long, so an unset tenant is written as 0, matching the NOT NULL DEFAULT 0
     * column.
     */
    @Column(name = "tenant_sid", columnDefinition = "BIGINT(20) NOT NULL DEFAULT 0 COMMENT '租户sid'")
    private long tenantSid;

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }
}
