/*
 * Spring Data JPA repository for referral activities, found by referral code, plus a status update
 * written in JPQL.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.RecommendActivity;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface RecommendActivityRepository extends BaseEntityRepository<RecommendActivity,Long>{
    RecommendActivity findByReferralCode(String referralCode);

    boolean existsByReferralCode(String code);

    /**
     * This is JPQL on the RecommendActivity entity, not native SQL. It sets status for one sid
     * inside the caller's transaction or its own. It skips the persistence context, so activities
     * already loaded keep their old status.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update RecommendActivity ra set ra.status= :status where ra.sid= :sid")
    void updateRecommendActivityStatus(@Param("sid") long sid,@Param("status") boolean status);
}
