package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(43607)
@Service
public class UpgradeDatabaseV43606ToV43607Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43606ToV43607Service.class);

    @Override
    public String version() {
        return "4.36.7.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.36.7.0gmc升级开始: {}", LocalDateTime.now());
        purchaseAvailable();
        logger.info("4.36.7.0gmc升级结束: {}", LocalDateTime.now());
    }

    /**
     * 同步当前市场购商品和智盈商品为可采购
     */
    private void purchaseAvailable() {
        // Runs raw SQL through the inherited jdbcTemplate. Rows that are already true are written
        // again with the same value, so a rerun changes nothing. Rows with neither flag keep their
        // current value.
        jdbcTemplate.execute("update goods set purchase_available=true where market=true or display_intelly=true ");
    }

}
