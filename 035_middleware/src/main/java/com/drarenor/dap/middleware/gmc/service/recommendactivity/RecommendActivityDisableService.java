package com.drarenor.dap.middleware.gmc.service.recommendactivity;

/**
 * Disabling is a status update by sid; referral code checks need status on.
 */
public interface RecommendActivityDisableService {

    /**
     * Passes false to the status update; validateReferralCode rejects an activity whose status is
     * off.
     */
    void disable(long sid);
}
