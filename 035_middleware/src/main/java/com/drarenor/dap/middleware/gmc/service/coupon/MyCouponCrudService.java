package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * CRUD access to user-held coupons, keyed by a union key.
 */
public interface MyCouponCrudService extends EntityWithUnionKeyManagerService<MyCoupon> {

    /**
     * 通过租户Sid 用户Sid 优惠券Sid 获取我的优惠券
     * @param tenantSid
     * @param userSid
     * @param sid
     * @return
     */
    MyCoupon findByTenantSidAndUserSidAndCouponSid(long tenantSid,long userSid,long sid);
}
