/*
 * Tenant-aware repository for DataPolicy rows that adds a lookup by sysSid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.repository.BaseEntityWithTenantRepository;

import java.util.List;

/**
 * The interface data policy repository.
 */
public interface DataPolicyRepository extends BaseEntityWithTenantRepository<DataPolicy, Long> {
    /**
     * Returns every policy with this sysSid, in no guaranteed order.
     */
    List<DataPolicy> findBySysSid(long sysSid);
}
