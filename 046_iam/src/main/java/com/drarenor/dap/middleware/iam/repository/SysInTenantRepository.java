package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

public interface SysInTenantRepository extends BaseEntityWithPartitionRepository<SysInTenant, Long> {

    List<SysInTenant> findBySysSid(long sysSid);

    /**
     * The batch form of findBySysSid, one query for all the given sys sids.
     */
    List<SysInTenant> findBySysSidIn(List<Long> sysSids);
}
