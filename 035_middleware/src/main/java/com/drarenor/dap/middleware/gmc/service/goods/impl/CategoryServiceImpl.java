package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.service.goods.CategoryService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class CategoryServiceImpl extends BaseEntityManagerService<Category> implements CategoryService {

    @Autowired
    private CategoryRepository categoryRepository;

    /**
     * Every CRUD call inherited from the base service runs against this repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return categoryRepository;
    }
}
