/*
 * Gives MultipleItem the generic create, update and delete behaviour of BaseEntityManagerService
 * by supplying its repository. It also finds a single item by its code within one selling
 * strategy.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class MultipleItemCrudServiceImpl extends BaseEntityManagerService<MultipleItem> implements MultipleItemCrudService {

    @Autowired
    private MultipleItemRepository multipleItemRepository;

    /**
     * The inherited CRUD methods act on whatever repository is returned here.
     */
    @Override
    protected JpaRepository getRepository() {
        return multipleItemRepository;
    }

    @Override
    public MultipleItem findByCode(long strategySid,String code) {
        // The repository method takes the code first and the strategy sid second, the reverse of
        // this method's parameters.
        return multipleItemRepository.findByItemCodeAndSellingStrategySid(code,strategySid);
    }
}
