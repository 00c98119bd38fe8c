/*
 * Schema step for version 2.1.5.0. Within before(), it creates the recommend_activity and
 * recommend_user tables and adds a coupon_rule_type column to couponrule; update() does nothing.
 * The two tables are linked only through recommend_user.recommend_activity_sid, and no foreign key
 * is declared, so the database does not check that the referenced activity exists.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(20105)
@Service
public class UpgradeDatabaseV214TV215Impl extends AbstractUpdateDatabaseService {
    @Override
    public String version() {
        return "2.1.5.0";
    }
    @Override
    public void before() {
        // sid has no auto-increment, so every insert must supply it. referral_code has a unique
        // index across all activities, so no two activities can share a code. The flags use BIT(1)
        // and default to 0. The audit columns (create and modify fields, hash, disabled, deleted)
        // match those of recommend_user.
        jdbcTemplate.execute("CREATE TABLE `recommend_activity` (\n" +
                "\t`sid` BIGINT(20) NOT NULL,\n" +
                "\t`name` VARCHAR(100) NOT NULL COMMENT '推荐活动name',\n" +
                "\t`responsible_person` VARCHAR(40) NOT NULL COMMENT '责任人/创建人',\n" +
                "\t`begin_date` DATETIME NULL DEFAULT NULL COMMENT '活动开始时间',\n" +
                "\t`end_date` DATETIME NULL DEFAULT NULL COMMENT '活动结束时间',\n" +
                "\t`use_coupon_rule` BIT(1) NULL DEFAULT b'0' COMMENT '是否使用券规则',\n" +
                "\t`share_achievement` BIT(1) NULL DEFAULT b'0' COMMENT '业绩是否分润到推荐人',\n" +
                "\t`goods_category` VARCHAR(50) NOT NULL COMMENT '商品分类id',\n" +
                "\t`goods_name` VARCHAR(50) NOT NULL COMMENT '商品name',\n" +
                "\t`goods_code` VARCHAR(50) NOT NULL COMMENT '商品id',\n" +
                "\t`coupon_rule_sid` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`referral_code` VARCHAR(10) NOT NULL COMMENT '推荐码',\n" +
                "\t`remark` VARCHAR(200) NULL DEFAULT NULL COMMENT '备注',\n" +
                "\t`create_by` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_by_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`create_provider` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_org` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_date` DATETIME NULL DEFAULT NULL,\n" +
                "\t`modify_by` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`modify_by_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`modify_provider` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`modify_date` DATETIME NULL DEFAULT NULL,\n" +
                "\t`hash` VARCHAR(40) NULL DEFAULT NULL,\n" +
                "\t`disabled` BIT(1) NULL DEFAULT b'0',\n" +
                "\t`deleted` BIT(1) NULL DEFAULT b'0',\n" +
                "\t`status` BIT(1) NULL DEFAULT b'0' COMMENT '活动状态 停用/启用',\n" +
                "\tPRIMARY KEY (`sid`),\n" +
                "\tUNIQUE INDEX `uk_referral_code` (`referral_code`)\n" +
                ")\n" +
                "COLLATE='utf8_general_ci'\n" +
                "ENGINE=InnoDB\n" +
                ";\n");
        // The composite unique key allows one row per business_code and depart_code pair per
        // activity; a second row with the same three values is rejected. exclusive_referral_code
        // is unique on its own. recommend_activity_sid defaults to 0 when not given.
        jdbcTemplate.execute("CREATE TABLE `recommend_user` (\n" +
                "\t`sid` BIGINT(20) NOT NULL,\n" +
                "\t`business_code` VARCHAR(50) NOT NULL COMMENT '业务员itcode',\n" +
                "\t`depart_code` VARCHAR(50) NOT NULL COMMENT '部门代号',\n" +
                "\t`name` VARCHAR(40) NOT NULL COMMENT '推荐人name',\n" +
                "\t`email` VARCHAR(40) NOT NULL COMMENT '推荐人邮箱',\n" +
                "\t`exclusive_referral_code` VARCHAR(40) NOT NULL COMMENT '专属推荐码',\n" +
                "\t`exclusive_referral_url` VARCHAR(200) NOT NULL COMMENT '专属推荐网址',\n" +
                "\t`recommend_activity_sid` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`two_dimensional_code` VARCHAR(200) NOT NULL COMMENT '二维码',\n" +
                "\t`create_by` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_by_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`create_provider` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_org` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`create_date` DATETIME NULL DEFAULT NULL,\n" +
                "\t`modify_by` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`modify_by_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`modify_provider` BIGINT(20) NULL DEFAULT '0',\n" +
                "\t`modify_date` DATETIME NULL DEFAULT NULL,\n" +
                "\t`hash` VARCHAR(40) NULL DEFAULT NULL,\n" +
                "\t`disabled` BIT(1) NULL DEFAULT b'0',\n" +
                "\t`deleted` BIT(1) NULL DEFAULT b'0',\n" +
                "\tPRIMARY KEY (`sid`),\n" +
                "\tUNIQUE INDEX `uk_exclusive_referral_code` (`exclusive_referral_code`),\n" +
                "\tUNIQUE INDEX `unkey_recommend_user` (`business_code`, `depart_code`, `recommend_activity_sid`)\n" +
                ")\n" +
                "COLLATE='utf8_general_ci'\n" +
                "ENGINE=InnoDB\n" +
                ";\n");
        // The new column is NOT NULL with a default, so existing coupon rules receive
        // FREECOLLECTIONONLINE when the column is added.
        jdbcTemplate.execute("ALTER TABLE couponrule ADD COLUMN coupon_rule_type VARCHAR(50) NOT NULL " +
                "DEFAULT 'FREECOLLECTIONONLINE' " +
                "COMMENT '券规则类型 线上自由领取/推荐码'");

    }

    /**
     * Nothing is migrated here; existing rows take their new values only from the column defaults
     * set in before().
     */
    @Override
    public void update() {

    }
}
