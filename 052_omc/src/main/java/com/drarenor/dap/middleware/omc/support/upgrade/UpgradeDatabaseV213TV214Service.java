/*
 * Adds two nullable VARCHAR(50) columns, depart_code and business_code, to the order table, each
 * with a MySQL column comment.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.4 版本
 */
@Service
@Order(2)
public class UpgradeDatabaseV213TV214Service  extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.4.0";
    }

    @Override
    public void update() {
        // The table name is backquoted because ORDER is a reserved word in MySQL; every statement
        // on this table needs the quoting.
        jdbcTemplate.execute(
                " alter table `order` add  depart_code varchar(50)  DEFAULT NULL COMMENT '部门代号';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` add  business_code VARCHAR(50)  DEFAULT NULL COMMENT '业务员itcode';");
    }
}
