/*
 * Fills in the developer tenant on goods that have no developer id, using the developer-system
 * records returned by the IAM service. Each record's id is used as a goods code. A matching goods
 * with an empty dev id gets the record's tenant id and name and is saved at once, and its code is
 * collected for the closing log line.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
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
import org.springframework.util.StringUtils;

/**
 * 4.9数据升级
 * 为尚无开发商信息的商品补充开发商租户
 */
@Order(40900)
@Service
public class UpgradeDatabaseV48ToV49Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV48ToV49Service.class);

    @Autowired
    private IamService iamService;

    @Autowired
    private GoodsRepository goodsRepository;

    @Override
    public String version() {
        return "4.9.0.0000";
    }

    /**
     * Errors are logged and rethrown, so the transaction rolls back and the upgrade does not count
     * as done.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        logger.info("数据升级开始:{}", LocalDateTime.now());
        try {
            List<DevSys> devSysList = iamService.findDevSysByTenant();
            // An empty remote result returns early, so the closing log line is not written.
            if (devSysList.isEmpty()) {
                return;
            }
            List<String> updateCodes = new ArrayList<>();
            for(DevSys devSys : devSysList) {
                // Records whose id matches no goods code are skipped.
                Goods goods = goodsRepository.findByCode(devSys.getId());
                // Spring's StringUtils.isEmpty treats null and the empty string alike; goods that
                // already have a dev id keep it, so a rerun leaves them unchanged.
                if(goods != null && StringUtils.isEmpty(goods.getDevId())) {
                    goods.setDevId(devSys.getTenantId());
                    goods.setDevName(devSys.getTenantName());
                    goodsRepository.save(goods);
                    updateCodes.add(goods.getCode());
                }
            }
            logger.info("数据升级结束:{}, {}", updateCodes, LocalDateTime.now());
        } catch (Exception e) {
            logger.error("4.9.0.0000数据升级失败", e);
            throw new IllegalStateException("4.9.0.0000数据升级失败", e);
        }
    }
}
