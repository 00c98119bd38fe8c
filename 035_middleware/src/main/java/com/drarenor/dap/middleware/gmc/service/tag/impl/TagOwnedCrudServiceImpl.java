/*
 * Spring service that gives the shared BaseEntityManagerService crud logic its TagOwnedRepository,
 * so tag owners get the generic crud operations, including deleteById as used by delOwned.
 */
package com.drarenor.dap.middleware.gmc.service.tag.impl;

import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import com.drarenor.dap.middleware.gmc.repository.TagOwnedRepository;
import com.drarenor.dap.middleware.gmc.service.tag.TagOwnedCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * 商品标签所有方crud服务接口实现
 *
 */
@Service
public class TagOwnedCrudServiceImpl extends BaseEntityManagerService<TagOwned> implements TagOwnedCrudService {

    @Autowired
    private TagOwnedRepository tagOwnedRepository;

    /**
     * Supplies the repository for the inherited crud methods; the raw JpaRepository return type
     * leaves the entity and id types unchecked.
     */
    @Override
    protected JpaRepository getRepository() {
        return tagOwnedRepository;
    }
}
