package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsVersion;
import com.drarenor.dap.middleware.gmc.repository.GoodsVersionRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsVersionService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.goods.StrategyJsonVersionService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import com.drarenor.dap.middleware.util.UserUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import java.util.Collections;

@Service
public class GoodsVersionServiceImpl extends BaseEntityManagerService<GoodsVersion> implements GoodsVersionService {

    @Autowired
    private GoodsVersionRepository goodsVersionRepository;

    @Autowired
    private StrategyJsonVersionService strategyJsonVersionService;

    @Autowired
    private SellingStrategyService sellingStrategyService;

    @Override
    protected JpaRepository getRepository() {
        return goodsVersionRepository;
    }

    @Override
    public void update(long goodsSid, String goodsCode, String modules, String version, String oldVersion) {
        // With no old version, nothing is saved and the strategies are left as they are.
        if (!StringUtils.hasText(oldVersion)) {
            return;
        }
        // There is at most one snapshot per goods code and old version. A later call overwrites
        // its modules.
        GoodsVersion goodsVersion = goodsVersionRepository.findByGoodsCodeAndVersion(goodsCode, oldVersion);
        if (goodsVersion == null) {
            goodsVersion = new GoodsVersion();
            goodsVersion.setGoodsCode(goodsCode);
            goodsVersion.setVersion(oldVersion);
        }
        goodsVersion.setModules(modules);
        goodsVersion.setModifierId(UserUtils.getUserId());
        saveAll(Collections.singletonList(goodsVersion));
        // All strategies of the goods, dealer sales included, are linked to this snapshot's sid,
        // which is read after the save.
        strategyJsonVersionService.batchUpdateBySellingStrategyAndGoodsVersionSid(
                sellingStrategyService.getSellingStrategyList(goodsCode, true), goodsVersion.getSid());
    }
}
