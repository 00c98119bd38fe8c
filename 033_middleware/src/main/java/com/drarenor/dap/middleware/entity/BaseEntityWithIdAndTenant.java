package com.drarenor.dap.middleware.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * A {@link BaseEntityWithId} of one tenant.
 */
@MappedSuperclass
public abstract class BaseEntityWithIdAndTenant extends BaseEntityWithId {

    /**
     * The same column as BaseEntityWithTenant; an unset tenant is stored as 0, never null.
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
