package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.ShoppingCart;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Shopping cart CRUD through the union-key manager service. It adds no methods of its own.
 */
public interface ShoppingCartCrudService extends EntityWithUnionKeyManagerService<ShoppingCart> {
}
