package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Display platforms of goods.
 */
public interface GoodsOnPlatformService extends EntityManagerService<GoodsOnPlatform> {
    /**
     * Replaces the goods' platforms with the given codes.
     */
    void save(String goodsCode, List<String> platforms);
}
