/*
 * Binds the generic entity manager contract to CouponRule entities without adding any operations.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface CouponRuleCrudService extends EntityManagerService<CouponRule> {

}
