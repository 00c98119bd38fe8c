/*
 * Lists IntellyExperienceApplication rows of a user, optionally for one goodsSid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface IntellyExperienceApplicationRepository extends BaseEntityRepository<IntellyExperienceApplication,Long> {


    List<IntellyExperienceApplication> findByUserSid(Long userSid);

    /**
     * Returns a list, so several applications for the same goods are all kept.
     */
    List<IntellyExperienceApplication> findByUserSidAndGoodsSid(Long userSid,Long goodsSid);
}
