/*
 * Spring service that gives the shared BaseEntityManagerService crud logic its
 * TagContentRepository, so tag contents get the generic create, find, save and delete operations
 * with no extra code.
 */
package com.drarenor.dap.middleware.gmc.service.tag.impl;

import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import com.drarenor.dap.middleware.gmc.repository.TagContentRepository;
import com.drarenor.dap.middleware.gmc.service.tag.TagContentCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * 商品标签crud服务接口实现
 *
 */
@Service
public class TagContentCrudServiceImpl extends BaseEntityManagerService<TagContent> implements TagContentCrudService {

    @Autowired
    private TagContentRepository tagContentRepository;

    /**
     * Supplies the repository for the inherited crud methods; the raw JpaRepository return type
     * leaves the entity and id types unchecked.
     */
    @Override
    protected JpaRepository getRepository() {
        return tagContentRepository;
    }
}
