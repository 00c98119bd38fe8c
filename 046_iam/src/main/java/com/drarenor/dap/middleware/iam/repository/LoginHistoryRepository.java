/*
 * Spring Data repository for login history that lists a user's records filtered by user id and
 * disabled flag.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.LoginHistory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface LoginHistoryRepository extends BaseEntityRepository<LoginHistory,Long> {

    List<LoginHistory> findByUserIdAndDisabled(String userId, Boolean disabled);
}
