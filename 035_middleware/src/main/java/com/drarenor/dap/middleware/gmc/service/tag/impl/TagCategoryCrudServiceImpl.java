/*
 * Spring service that gives the shared BaseEntityManagerService crud logic its
 * TagCategoryRepository, so tag categories get the generic create, find, update and delete
 * operations with no extra code.
 */
package com.drarenor.dap.middleware.gmc.service.tag.impl;

import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import com.drarenor.dap.middleware.gmc.repository.TagCategoryRepository;
import com.drarenor.dap.middleware.gmc.service.tag.TagCategoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * 商品标签分类crud服务接口实现
 *
 */
@Service
public class TagCategoryCrudServiceImpl extends BaseEntityManagerService<TagCategory> implements TagCategoryCrudService {

    @Autowired
    private TagCategoryRepository tagCategoryRepository;

    /**
     * Supplies the repository for the inherited crud methods; the raw JpaRepository return type
     * leaves the entity and id types unchecked.
     */
    @Override
    protected JpaRepository getRepository() {
        return tagCategoryRepository;
    }
}
