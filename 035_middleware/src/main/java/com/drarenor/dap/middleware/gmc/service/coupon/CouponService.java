package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;

import java.util.List;

/**
 * 优惠券接口,本类查询都是适用方案的接口，不是优惠券的生命周期
 */
public interface CouponService {

    /**
     * 查询可用优惠券
     * @param tenantSid 租户sid
     * @param userSid 用户sid
     * @return 优惠券VO
     */
    List<CouponInfoVO> queryCoupons(long tenantSid, long userSid);

    /**
     * 方案编码查询优惠券信息
     * @param code 方案编码
     * @return 优惠券信息
     */
    CouponInfoVO getSuiteCouponPlan(String code);
}
