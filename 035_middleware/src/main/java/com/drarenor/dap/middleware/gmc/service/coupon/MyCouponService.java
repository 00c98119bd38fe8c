package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.MyCouponInfoVO;

import java.util.List;

/**
 * Looks up usable coupons for a user, and checks whether a given coupon number can be used.
 */
public interface MyCouponService {

    /**
     * 查询指定用户和商品的可用优惠券
     * @param tenantSid
     * @param userSid
     * @param goodsCode
     * @param platformCode
     * @return
     */
    List<MyCouponInfoVO> queryCouponsByUserAndProduct(long tenantSid, long userSid, String goodsCode, String platformCode);

    /**
     * 优惠券是否可用
     * @param couponNumber
     * @param tenantSid
     * @param userSid
     * @return
     */
    Boolean isEnable(String couponNumber,long tenantSid,long userSid);
}
