package com.drarenor.dap.middleware.gmc.service.goodsextra.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsLandingInfo;
import com.drarenor.dap.middleware.gmc.repository.GoodsLandingInfoRepository;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsLandingInfoCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * CRUD for landing page settings, looked up by goods code.
 */
@Service
public class GoodsLandingInfoCrudServiceImpl extends BaseEntityManagerService<GoodsLandingInfo> implements GoodsLandingInfoCrudService {

    @Autowired
    private GoodsLandingInfoRepository goodsLandingInfoRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsLandingInfoRepository;
    }

    @Override
    public GoodsLandingInfo findByGoodsCode(String goodsCode) {
        // Returns one row even when several share the goods code, and null when none does.
        return goodsLandingInfoRepository.findFirstByGoodsCode(goodsCode);
    }
}
