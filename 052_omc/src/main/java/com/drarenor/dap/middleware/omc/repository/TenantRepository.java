package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.Tenant;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

/**
 * Extends BaseEntityWithIdRepository, unlike the other repositories here.
 */
public interface TenantRepository extends BaseEntityWithIdRepository<Tenant, Long> {
}
