package com.drarenor.dap.middleware.gmc.service.goodscategory;

import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Goods of market categories.
 */
public interface GoodsCategoryCrudService extends EntityManagerService<GoodsCategory> {
    /**
     * Removes every goods row of the category.
     */
    void deleteByCategoryId(String categoryId);
}
