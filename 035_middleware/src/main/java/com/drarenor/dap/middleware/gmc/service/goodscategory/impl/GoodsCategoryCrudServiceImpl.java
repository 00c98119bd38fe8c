package com.drarenor.dap.middleware.gmc.service.goodscategory.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;
import com.drarenor.dap.middleware.gmc.repository.GoodsCategoryRepository;
import com.drarenor.dap.middleware.gmc.service.goodscategory.GoodsCategoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class GoodsCategoryCrudServiceImpl extends BaseEntityManagerService<GoodsCategory> implements GoodsCategoryCrudService {

    @Autowired
    private GoodsCategoryRepository goodsCategoryRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsCategoryRepository;
    }

    /**
     * Removes every goods row of the category id in one call.
     */
    @Override
    public void deleteByCategoryId(String categoryId) {
        goodsCategoryRepository.deleteByCategoryId(categoryId);
    }
}
