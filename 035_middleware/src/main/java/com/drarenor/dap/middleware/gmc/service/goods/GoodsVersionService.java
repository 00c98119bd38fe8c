package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.GoodsVersion;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Snapshots of the module JSON of goods by version.
 */
public interface GoodsVersionService extends EntityManagerService<GoodsVersion> {
    /**
     * Stores modules under oldVersion of the goods code.
     */
    void update(long goodsSid, String goodsCode, String modules, String version, String oldVersion);
}
