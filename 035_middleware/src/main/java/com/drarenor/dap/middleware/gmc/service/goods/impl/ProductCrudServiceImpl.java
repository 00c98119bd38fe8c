/*
 * Gives Product the generic CRUD behaviour of BaseEntityManagerService by supplying
 * ProductRepository.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.service.goods.ProductCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProductCrudServiceImpl extends BaseEntityManagerService<Product> implements ProductCrudService {

    @Autowired
    private ProductRepository productRepository;

    /**
     * The return type is narrowed to ProductRepository, so code that calls it here gets the
     * specific repository, and the base class still uses it for CRUD.
     */
    @Override
    protected ProductRepository getRepository() {
        return productRepository;
    }
}
