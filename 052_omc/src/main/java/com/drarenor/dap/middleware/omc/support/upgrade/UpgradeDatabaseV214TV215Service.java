/*
 * Extends the order table with four nullable VARCHAR(50) referrer columns and a test_tenant flag,
 * and adds a nullable pay_date DATETIME to payment. Each change is a separate ALTER statement.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.5 版本
 */
@Service
@Order(3)
public class UpgradeDatabaseV214TV215Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.5.0";
    }

    @Override
    public void update() {
        jdbcTemplate.execute(
                " ALTER TABLE `order` add  recommended_code varchar(50)  DEFAULT NULL COMMENT '推荐码';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` add  recommended_it_code VARCHAR(50)  DEFAULT NULL COMMENT '推荐人工号';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` add  recommended_it_name VARCHAR(50)  DEFAULT NULL COMMENT '推荐人姓名';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` add  recommended_depart_code VARCHAR(50)  DEFAULT NULL COMMENT '推荐人部门';");
        // test_tenant is a one-bit flag with default b'0', so existing orders read as not
        // belonging to a test tenant once the column is added.
        jdbcTemplate.execute(
                "ALTER TABLE `order` add  test_tenant BIT(1) NULL DEFAULT b'0' COMMENT '是否测试租户';");
        // This is the only statement here that changes payment; all the others change `order`.
        jdbcTemplate.execute(
                "ALTER TABLE `payment` ADD COLUMN `pay_date` DATETIME NULL DEFAULT NULL COMMENT '付款时间';");
    }
}
