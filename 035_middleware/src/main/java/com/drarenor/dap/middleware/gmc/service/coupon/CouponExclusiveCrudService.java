/*
 * Extends the generic entity manager contract for CouponExclusive entities, adding one delete
 * operation keyed by exclusive sid.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponExclusive;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface CouponExclusiveCrudService extends EntityManagerService<CouponExclusive> {
    /**
     * 删除优惠券
     * @param exclusiveSid
     */
    void deleteExclusiveCoupon(long exclusiveSid);
}
