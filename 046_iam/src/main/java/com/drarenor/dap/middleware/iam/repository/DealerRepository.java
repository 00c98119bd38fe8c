/*
 * Finds the single Dealer row of a tenant.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Dealer;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerRepository extends BaseEntityRepository<Dealer,Long> {

    /**
     * Returns null when the tenant has none.
     */
    Dealer findByTenantSid(Long tenantSid);

}
