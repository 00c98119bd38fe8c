package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

public interface SysInTenantRepository extends BaseEntityWithPartitionRepository<SysInTenant, Long> {
}
