/*
 * Binds the generic entity manager contract to PromotionMixGoods entities without adding any
 * operations.
 */
package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.PromotionMixGoods;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface PromotionMixGoodsCrudService extends EntityManagerService<PromotionMixGoods> {
}
