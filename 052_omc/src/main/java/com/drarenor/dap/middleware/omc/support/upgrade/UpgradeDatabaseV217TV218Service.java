/*
 * Adds a nullable customer_id VARCHAR(40) column to order in before() and leaves update() empty.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.8 版本
 */
@Service
@Order(6)
public class UpgradeDatabaseV217TV218Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.8.0";
    }


    public void before() {
        jdbcTemplate.execute(
                "ALTER TABLE `order` ADD COLUMN `customer_id` VARCHAR(40) NULL DEFAULT NULL COMMENT '客服代号';");
    }

    /**
     * Empty: this version has no data migration.
     */
    @Override
    public void update() {

    }
}
