/*
 * Provides CRUD for ShoppingCart entities that are identified by a composite of user, goods and
 * strategy identifiers rather than a single id. The generic behaviour comes from
 * BaseEntityWithUnionKeyManagerService.
 */
package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.omc.dao.ShoppingCartCrudService;
import com.drarenor.dap.middleware.omc.entity.ShoppingCart;
import com.drarenor.dap.middleware.omc.repository.ShoppingCartRepository;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service 
public class ShoppingCartCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<ShoppingCart> implements ShoppingCartCrudService {
	
	@Autowired
	ShoppingCartRepository shoppingtrolleyRepository;

	/**
	 * Builds the composite key over ShoppingCart from the userSid, goodsSid and strategySid
	 * fields, added in that order. A fresh UnionKey is created on every call.
	 */
	protected UnionKey createUnionKey() {
        UnionKey unionKey = UnionKey.create().apply(ShoppingCart.class)
				.add("userSid")
				.add("goodsSid")
				.add("strategySid");
        return unionKey;
    }

	@Override
	protected BaseEntityRepository getRepository() {
		return this.shoppingtrolleyRepository;
	}
	
	
	
}
