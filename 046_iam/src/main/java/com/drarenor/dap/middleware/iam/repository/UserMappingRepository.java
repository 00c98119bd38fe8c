package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

/**
 * Extends the partition base repository rather than the plain base one used by most repositories
 * here.
 */
public interface UserMappingRepository extends BaseEntityWithPartitionRepository<UserMapping, Long> {

    List<UserMapping> findByTenantSidAndAppId(long tenantSid, String appId);

    List<UserMapping> findByVerifyUserId(String verifyUserId);

    List<UserMapping> findByTenantSidAndUserSidAndAccount(long tenantSid, long userSid, String account);
}
