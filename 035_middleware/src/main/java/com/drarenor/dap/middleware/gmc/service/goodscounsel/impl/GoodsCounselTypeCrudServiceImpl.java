package com.drarenor.dap.middleware.gmc.service.goodscounsel.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounselType;
import com.drarenor.dap.middleware.gmc.repository.GoodsCounselTypeRepository;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselTypeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * CRUD for counsel types. BaseEntityManagerService does all reads and writes through the
 * repository that getRepository returns.
 */
@Service
public class GoodsCounselTypeCrudServiceImpl extends BaseEntityManagerService<GoodsCounselType> implements GoodsCounselTypeCrudService {

    @Autowired
    private GoodsCounselTypeRepository goodsCounselTypeRepository;

    /**
     * This must be the GoodsCounselType repository, or the inherited CRUD methods act on the wrong
     * table.
     */
    @Override
    protected JpaRepository getRepository() {
        return goodsCounselTypeRepository;
    }
}
