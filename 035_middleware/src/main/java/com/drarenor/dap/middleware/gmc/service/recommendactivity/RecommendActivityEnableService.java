package com.drarenor.dap.middleware.gmc.service.recommendactivity;

/**
 * Enabling is a status update by sid; referral code checks need status on.
 */
public interface RecommendActivityEnableService {

    /**
     * Passes true to the status update, which validateReferralCode requires.
     */
    void enable(long sid);
}
