package com.drarenor.dap.middleware.omc.support.remote;

/**
 * GMC's goods and coupons.
 */
public interface GoodsService {

    /**
     * Claims a coupon of the rule for the current user in GMC; the sid of the user's coupon.
     */
    Long receiveCoupon(Long couponRuleSid);

    /**
     * Whether the goods are sold for certification tests (GMC's goods flag certifyTest).
     */
    boolean usedForCertifiedTest(Long goodsSid);
}
