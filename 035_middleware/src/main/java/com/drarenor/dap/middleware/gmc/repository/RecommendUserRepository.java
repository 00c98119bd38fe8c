/*
 * Spring Data JPA repository for users tied to a referral activity. The getBy finder behaves like
 * findBy and returns all users of an activity sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface RecommendUserRepository extends BaseEntityRepository<RecommendUser,Long>{
    List<RecommendUser> getByRecommendActivitySid(long sid);

    RecommendUser findByExclusiveReferralCode(String referralCode);
}
