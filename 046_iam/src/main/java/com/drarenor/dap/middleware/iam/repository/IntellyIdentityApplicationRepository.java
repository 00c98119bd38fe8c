/*
 * Finds IntellyIdentityApplication rows for many users, or the single one of a user.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface IntellyIdentityApplicationRepository extends BaseEntityRepository<IntellyIdentityApplication,Long> {

    List<IntellyIdentityApplication> findByUserSidIn(List<Long> userSid);

    /**
     * Throws if a user has more than one application.
     */
    IntellyIdentityApplication findByUserSid(Long userSid);

}
