/*
 * Extends the generic entity manager contract for Coupon entities with one extra lookup of a
 * coupon by its rule sid.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface CouponCrudService extends EntityManagerService<Coupon> {
    /**
     * 通过优惠券规则单号获取优惠券
     * @param couponRuleSid
     * @return
     */
    Coupon findByCouponRuleSid(long couponRuleSid);
}
