package com.drarenor.dap.middleware.gmc.service.goodscounsel.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.gmc.repository.GoodsCounselRepository;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class GoodsCounselCrudServiceImpl extends BaseEntityManagerService<GoodsCounsel> implements GoodsCounselCrudService {

    @Autowired
    private GoodsCounselRepository goodsCounselRepository;

    /**
     * Every CRUD call inherited from the base service runs against this repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return goodsCounselRepository;
    }
}
