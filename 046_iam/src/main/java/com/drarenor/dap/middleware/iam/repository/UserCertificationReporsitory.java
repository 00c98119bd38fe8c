package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Single-result finders: a second certification for the same account or user fails the lookup.
 */
public interface UserCertificationReporsitory extends BaseEntityRepository<UserCertification, Long> {

    UserCertification findByAccountId(String accountId);

    UserCertification findByUserSid(long userSid);

    boolean existsByUserSid(long userSid);
}
