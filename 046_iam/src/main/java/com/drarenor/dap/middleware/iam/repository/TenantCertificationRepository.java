package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface TenantCertificationRepository extends BaseEntityRepository<TenantCertification, Long> {

    /**
     * Single result: a second certification row for the tenant makes this throw.
     */
    TenantCertification findByTenantSid(long tenantSid);

    TenantCertification findByAccountId(String accountId);

    boolean existsByTenantSid(long tenantSid);

    /**
     * Checks across all tenants, not only one.
     */
    boolean existsTenantCertificationByBusinessAccountingNo(String businessAccountingNo);
}
