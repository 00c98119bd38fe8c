package com.drarenor.dap.middleware.gmc.service.pack.impl;

import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import com.drarenor.dap.middleware.gmc.repository.ExperienceGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.pack.ExperienceGoodsCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * CRUD for experience packs, with nothing beyond the base class.
 */
@Service
public class ExperienceGoodsCrudServiceImpl extends BaseEntityManagerService<ExperienceGoods> implements ExperienceGoodsCrudService {

    @Autowired
    private ExperienceGoodsRepository experienceGoodsRepository;

    /**
     * The inherited CRUD methods act only through this repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return experienceGoodsRepository;
    }
}
