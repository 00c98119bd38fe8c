/*
 * Binds the union-key entity manager contract to CouponRuleSuitableGoods entities without adding
 * operations of its own.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

public interface CouponRuleSuitableGoodsCrudService extends EntityWithUnionKeyManagerService<CouponRuleSuitableGoods> {
}
