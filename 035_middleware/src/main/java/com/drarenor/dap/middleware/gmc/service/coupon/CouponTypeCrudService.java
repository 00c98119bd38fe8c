/*
 * Binds the generic entity manager contract to CouponType entities without adding any operations.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface CouponTypeCrudService extends EntityManagerService<CouponType> {
}
