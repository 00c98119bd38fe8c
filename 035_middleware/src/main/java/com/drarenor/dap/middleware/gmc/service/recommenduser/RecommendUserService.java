package com.drarenor.dap.middleware.gmc.service.recommenduser;

import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;

import java.util.Map;

public interface RecommendUserService {

    /**
     * Saves a referral user and returns its sid; a blank code is generated.
     */
    long addRecommendActivity(RecommendUserVO vo);

    /**
     * The code and the owning activity never change on edit.
     */
    void modifyRecommendActivity(RecommendUserVO vo);

    /**
     * Checks an activity or exclusive referral code for a goods: the activity must be on, running
     * and for that goods. Gives valid, the activity sid, its coupon rule and the referrer.
     */
    Map<String, Object> validateReferralCode(long tenantSid, long userSid, String code, String appId);
}
