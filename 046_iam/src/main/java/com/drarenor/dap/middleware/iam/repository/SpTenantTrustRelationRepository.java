package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SpTenantTrustRelationRepository extends BaseEntityRepository<ServiceTenantTrustRelation, Long> {

    /**
     * Single result: a second relation for the same owner and target makes this throw.
     */
    ServiceTenantTrustRelation findByOwnerSidAndTargetSid(long ownerSid, long targetSid);
}
