package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.SysCategory;
import com.drarenor.dap.middleware.iam.repository.SysCategoryRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCategoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Categories are stored under a union key instead of a generated id.
 */
@Service
public class SysCategoryCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<SysCategory> implements SysCategoryCrudService {

    @Autowired
    private SysCategoryRepository sysCategoryRepository;

    /**
     * A category is unique by its id field alone, so findById is a lookup on this one-field key.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(SysCategory.class).add("id");
    }

    @Override
    protected SysCategoryRepository getRepository() {
        return sysCategoryRepository;
    }

    @Override
    public SysCategory findById(String id) {
        return findByUnionKey(id);
    }
}
