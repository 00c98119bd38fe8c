package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface UserInTenantRepository extends BaseEntityRepository<UserInTenant, Long> {

    List<UserInTenant> findByUserSid(long userSid);

    List<UserInTenant> findByTenantSid(long tenantSid);

    /**
     * Single result: one membership row per tenant and user is expected.
     */
    UserInTenant findByTenantSidAndUserSid(long tenantSid, long userSid);

    List<UserInTenant> findByTenantSidAndUserSidIn(long tenantSid, List<Long> userSids);

    boolean existsByTenantSidAndUserSid(long tenantSid, long userSid);

    long countByTenantSid(long tenantSid);

    /**
     * Counts only rows whose visible flag matches, unlike countByTenantSid, which counts all of
     * the tenant's rows.
     */
    long countByTenantSidAndVisible(long tenantSid, boolean visible);
}
