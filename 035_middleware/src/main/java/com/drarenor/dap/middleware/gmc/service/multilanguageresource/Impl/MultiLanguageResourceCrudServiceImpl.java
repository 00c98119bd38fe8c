/*
 * Manages stored translation rows through an inherited generic manager. This subclass supplies two
 * things: the uniqueness key made of dataSid, fieldName and language, and the repository behind
 * the inherited operations. The create and update calls made by LanguageServiceImpl go through
 * this class.
 */
package com.drarenor.dap.middleware.gmc.service.multilanguageresource.Impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsVersionRepository;
import com.drarenor.dap.middleware.gmc.repository.MultiLanguageResourceRepository;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.MultiLanguageResourceCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description :多语言资源增删改查接口实现
 */
@Service
public class MultiLanguageResourceCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<MultiLanguageResource>implements MultiLanguageResourceCrudService {
    private static final Logger logger = LoggerFactory.getLogger(MultiLanguageResourceCrudServiceImpl.class);

    @Autowired
    private MultiLanguageResourceRepository multiLanguageResourceRepository;

    @Autowired
    private GoodsVersionRepository goodsVersionRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * 需要指定唯一性字段(dataSid, fieldName,language)，此操作将确保MultiLanguageResource记录的唯一性
     * @return 唯一性键
     */
    protected UnionKey createUnionKey(){
        // The property names are plain strings, so renaming any of these entity fields without
        // changing them here breaks the key.
        return UnionKey.create().apply(MultiLanguageResource.class).add("dataSid").add("fieldName").add("language");
    }

    /**
     * Gives the inherited operations the injected multi-language repository.
     */
    @Override
    protected BaseEntityRepository getRepository(){
        return multiLanguageResourceRepository;
    }

}
