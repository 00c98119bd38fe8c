package com.drarenor.dap.middleware.gmc.service.goodsextra;

import com.drarenor.dap.middleware.gmc.entity.GoodsLandingInfo;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Landing page settings of goods.
 */
public interface GoodsLandingInfoCrudService extends EntityManagerService<GoodsLandingInfo> {
    /**
     * Null when the goods has no landing info.
     */
    GoodsLandingInfo findByGoodsCode(String goodsCode);
}
