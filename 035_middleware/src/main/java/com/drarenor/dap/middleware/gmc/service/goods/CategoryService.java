package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Goods categories.
 */
public interface CategoryService extends EntityManagerService<Category> {}
