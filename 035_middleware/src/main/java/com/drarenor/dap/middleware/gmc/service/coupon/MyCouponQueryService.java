package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.MyCouponVO;

/**
 * Builds the "my coupons" view for one user within one tenant.
 */
public interface MyCouponQueryService {
    /**
     * 获取 "我的优惠券" 的列表数据
     * @param tenantSid 租户
     * @param userSid 用户
     * @return 我的优惠券VO
     */
    MyCouponVO getMyCouponVo(long tenantSid, long userSid);
}
