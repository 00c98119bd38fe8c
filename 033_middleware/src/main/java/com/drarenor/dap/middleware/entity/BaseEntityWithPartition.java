package com.drarenor.dap.middleware.entity;

import javax.persistence.MappedSuperclass;

/**
 * A {@link BaseEntityWithTenant} whose table is partitioned by tenant: reads and writes are
 * expected to name the tenant.
 */
@MappedSuperclass
public abstract class BaseEntityWithPartition extends BaseEntityWithTenant {
}
