package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Product rows.
 */
public interface ProductCrudService extends EntityManagerService<Product> {
}
