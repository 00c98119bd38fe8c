package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserDeregisterRecord;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface UserDeregisterRecordRepository extends BaseEntityRepository<UserDeregisterRecord, Long> {

    /**
     * Keyed by the string user id, not the numeric user sid.
     */
    boolean existsByUserId(String userId);
}
