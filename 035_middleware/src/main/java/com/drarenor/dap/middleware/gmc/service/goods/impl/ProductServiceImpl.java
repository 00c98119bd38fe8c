/*
 * Read-only service that returns the product rule settings by delegating to ProductMapper.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.mapper.ProductMapper;
import com.drarenor.dap.middleware.gmc.service.goods.ProductService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProductServiceImpl implements ProductService {

    @Autowired
    private ProductMapper productMapper;

    /**
     *
     *  查询产品规则设定数据
     */
    @Override
    public List<Product> listPolicy() {
        // No caching or filtering is done here; each call runs the mapper query again.
        return productMapper.listPolicy();
    }
}
