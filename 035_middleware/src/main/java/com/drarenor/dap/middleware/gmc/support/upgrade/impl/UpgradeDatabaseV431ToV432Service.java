package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.gmc.repository.GoodsOnPlatformRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(43200)
@Service
public class UpgradeDatabaseV431ToV432Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV431ToV432Service.class);

    @Autowired
    private GoodsOnPlatformRepository goodsOnPlatformRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Override
    public String version() {
        return "4.32.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.31gmc升级开始: {}",LocalDateTime.now());
        this.upgradeShowConsole4LCDP();
        logger.info("4.31gmc升级结束: {}",LocalDateTime.now());
    }

    // 低代码平台上的商品不再在控制台显示
    private void upgradeShowConsole4LCDP() {
        List<Goods> update = new ArrayList<>();
        // Each platform record is matched to its goods item by code, with one repository lookup
        // per record.
        for (GoodsOnPlatform goodsOnPlatform : this.goodsOnPlatformRepository.findByPlatformCode("athena-lcdp")) {
            Goods goods = this.goodsRepository.findByCode(goodsOnPlatform.getCode());
            // Goods that are not found are skipped, and Boolean.TRUE.equals treats a null flag as
            // not set, so only goods currently shown are changed and a rerun finds none.
            if (goods != null && Boolean.TRUE.equals(goods.getShowConsole())) {
                update.add(goods);
                // The flag is changed on the same object that is already in the list, so setting
                // it after add still reaches the save.
                goods.setShowConsole(false);
            }
        }
        this.goodsRepository.saveAll(update);
    }
}
