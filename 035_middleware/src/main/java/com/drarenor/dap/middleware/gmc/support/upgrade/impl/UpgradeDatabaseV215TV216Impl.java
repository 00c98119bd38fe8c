/*
 * Upgrades data to version 2.1.6.0. It renames one existing category row, adds a category with
 * code 'package', and adds three payment types linked to that category through categoryid. Only
 * update() is overridden, and every step is a plain SQL statement run through the inherited
 * jdbcTemplate.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(20106)
@Service
public class UpgradeDatabaseV215TV216Impl extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.6.0";
    }

    @Override
    public void update() {
        // 更新category名称，新增套装软件分类及其计价方式
        jdbcTemplate.execute("UPDATE `category` SET `name` = 'Saas應用' WHERE `category`.`name` = '應用';");
        jdbcTemplate.execute("INSERT INTO `category` (`sid`, `hash`, `code`, `name`) VALUES ('4', '1', 'package', '套裝軟件');");
        // Each payment type refers to the new category by its code 'package', not by the sid '4'
        // inserted above. The code in the category insert and in these rows must therefore match.
        jdbcTemplate.execute("INSERT INTO `paymenttype` (`sid`, `hash`, `categoryid`, `id`, `name`) VALUES ('23', '1', 'package', '1', '人/月');");
        jdbcTemplate.execute("INSERT INTO `paymenttype` (`sid`, `hash`, `categoryid`, `id`, `name`) VALUES ('24', '1', 'package', '4', '月');");
        jdbcTemplate.execute("INSERT INTO `paymenttype` (`sid`, `hash`, `categoryid`, `id`, `name`) VALUES ('25', '1', 'package', '6', '年');");
    }
}
