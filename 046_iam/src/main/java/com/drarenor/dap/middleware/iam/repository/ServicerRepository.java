package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Servicer;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface ServicerRepository extends BaseEntityRepository<Servicer, Long> {

    /**
     * Single result per tenant. More than one matching row makes this throw.
     */
    Servicer findByTenantSid(Long tenantSid);
}
