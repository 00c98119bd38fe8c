package com.drarenor.dap.middleware.gmc.service.goodswebsite;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCloudWebSite;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Cloud websites of goods.
 */
public interface GoodsCloudWebsiteCrudService extends EntityManagerService<GoodsCloudWebSite> {
    /**
     * Replaces all cloud websites of the goods. A null list leaves them unchanged.
     */
    void saveAll(GoodsVO goodsVO);
}
