package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(43400)
@Service
public class UpgradeDatabaseV433ToV434Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV433ToV434Service.class);

    @Override
    public String version() {
        return "4.34.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.34gmc升级开始: {}", LocalDateTime.now());
        // Only shelved rows with no shelve time are touched, and each gets its own create date;
        // rows that already have one are left alone, so a rerun changes nothing.
        this.jdbcTemplate.execute("update release_description set shelve_time=create_date where shelve=true and shelve_time is null");
        logger.info("4.34gmc升级结束: {}", LocalDateTime.now());
    }
}
