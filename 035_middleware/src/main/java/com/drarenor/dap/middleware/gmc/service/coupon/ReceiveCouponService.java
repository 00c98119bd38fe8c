package com.drarenor.dap.middleware.gmc.service.coupon;

import java.util.Map;

/**
 * 领取优惠券服务
 */
public interface ReceiveCouponService {

    /**
     * 通过优惠券ID，租户唯一码，用户身份唯一码获取可领取的优惠券
     * @param tenantSid 租户唯一码
     * @param identityTag 用户身份唯一码
     * @param couponSid 优惠券主键
     * @return
     */
    Map<String, Long> receiveCoupon(long tenantSid, long identityTag,long couponSid);
}
