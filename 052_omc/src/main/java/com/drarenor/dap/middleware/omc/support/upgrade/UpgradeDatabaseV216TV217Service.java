/*
 * before() adds bank, account and expiry columns to payment, adds pay count, cart code and a
 * shopping flag to order, and creates the shopping_cart table; update() is empty. The new table
 * keys rows by sid and allows one row per combination of user, goods and sales strategy.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.7 版本
 */
@Service
@Order(5)
public class UpgradeDatabaseV216TV217Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.7.0";
    }


    public void before() {
        jdbcTemplate.execute(
                " ALTER TABLE `payment` ADD COLUMN `bank_no` VARCHAR(20) NULL DEFAULT NULL COMMENT '银行代码';");
        jdbcTemplate.execute(
                " ALTER TABLE `payment` ADD COLUMN `bank_code` VARCHAR(30) NULL DEFAULT NULL COMMENT '转账帐号';");
        // Existing orders start with pay_count 0.
        jdbcTemplate.execute(
                " ALTER TABLE `order` ADD COLUMN `pay_count` INT(20) NULL DEFAULT '0' COMMENT '支付次数';");
        jdbcTemplate.execute(
                " ALTER TABLE `order` ADD COLUMN `cart_code` VARCHAR(32) NULL DEFAULT NULL COMMENT '购物单号';");
        // Unlike the other new columns, shopping is NOT NULL, so DEFAULT 0 is what lets MySQL fill
        // existing order rows when the column is added.
        jdbcTemplate.execute(
                " ALTER TABLE `order` ADD COLUMN shopping BIT(1) NOT NULL DEFAULT 0 COMMENT '是否购物单';");
        jdbcTemplate.execute(
                " ALTER TABLE `payment` ADD COLUMN `expire_date` DATETIME NULL DEFAULT NULL COMMENT '缴费期限';");



        // The unique index on (user_sid, goods_sid, strategy_sid) rejects a second row for the
        // same user, goods and strategy. These columns default to 0, so two rows that leave all
        // three unset also collide. Rows with explicit NULLs do not collide, because MySQL unique
        // indexes allow repeated NULLs.
        jdbcTemplate.execute("CREATE TABLE `shopping_cart` (\n"
                + "\t`sid` BIGINT(20) NOT NULL,\n"
                + "\t`user_sid` BIGINT(20) NULL DEFAULT '0' COMMENT '用户sid',\n"
                + "\t`strategy_sid` BIGINT(20) NULL DEFAULT '0' COMMENT '销售方案sid',\n"
                + "\t`goods_sid` BIGINT(20) NULL DEFAULT '0' COMMENT '商品sid',\n"
                + "\t`create_by` BIGINT(20) NULL DEFAULT '0',\n"
                + "\t`create_by_id` VARCHAR(255) NULL DEFAULT NULL,\n"
                + "\t`create_provider` BIGINT(20) NULL DEFAULT '0',\n"
                + "\t`create_org` BIGINT(20) NULL DEFAULT '0',\n"
                + "\t`create_date` DATETIME NULL DEFAULT NULL,\n"
                + "\t`modify_by` BIGINT(20) NULL DEFAULT '0',\n"
                + "\t`modify_by_id` VARCHAR(255) NULL DEFAULT NULL,\n"
                + "\t`modify_provider` BIGINT(20) NULL DEFAULT '0',\n"
                + "\t`modify_date` DATETIME NULL DEFAULT NULL,\n"
                + "\t`hash` VARCHAR(40) NULL DEFAULT NULL,\n"
                + "\t`disabled` BIT(1) NULL DEFAULT b'0',\n"
                + "\t`deleted` BIT(1) NULL DEFAULT b'0',\n"
                + "\tPRIMARY KEY (`sid`),\n"
                + "\tUNIQUE INDEX `un_usersid_goodssid_strategysid` (`user_sid`, `goods_sid`, "
                + "`strategy_sid`)\n"
                + ")\n"
                + "COLLATE='utf8_general_ci'\n"
                + "ENGINE=InnoDB\n"
                + ";\n");
    }

    /**
     * Left empty: all changes for this version are schema changes made in before().
     */
    @Override
    public void update() {

    }
}
