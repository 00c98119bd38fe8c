package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(20108)
@Service
public class UpgradeDatabaseV217TV218Impl extends AbstractUpdateDatabaseService {

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "2.1.8.0";
    }

    @Override
    public void before() {
        // The DEFAULT clauses give existing rows a value as soon as each column is added. update()
        // then writes the same values again across the whole table.
        jdbcTemplate.execute("ALTER TABLE goods ADD COLUMN customunit VARCHAR(50) NULL DEFAULT '次' COMMENT '自定义单位'");
        jdbcTemplate.execute("ALTER TABLE goods ADD COLUMN overlaytenancyperiod TINYINT(1) NOT NULL DEFAULT '1' COMMENT '租期是否叠加'");
        jdbcTemplate.execute("ALTER TABLE sellingstrategy ADD COLUMN contractdate TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否要设定合约起讫时间'");
    }

    /**
     * 按地区更新租赁计价方式名称，并初始化商品及销售策略的新字段
     */
    @Override
    public void update() {
        // Only the exact upper-case value "TW" takes the first branch. Any other area, including
        // null or "tw", takes the else branch.
        if ("TW".equals(envProperties.getArea())) {
            jdbcTemplate.execute("update `paymenttype` set `name`='單位/月' where categoryid='app' and id=2;");
        } else {
            jdbcTemplate.execute("update `paymenttype` set `name`='单位/月' where categoryid='app' and id=2;");
        }
        // 自定义单位默认值
        jdbcTemplate.execute("update `goods` set `customunit`='次';");
        // 服务租期叠加字段更新
        jdbcTemplate.execute("update `goods` set `overlaytenancyperiod`=1;");
        // 清空 purchaseprice 字段
        jdbcTemplate.execute("update `sellingstrategy` set `purchaseprice`=NULL;");
        // 合约起讫时间默认不设定
        jdbcTemplate.execute("update `sellingstrategy` set `contractdate`=0;");
        // 套装软件商品的策略设定合约起讫时间
        jdbcTemplate.execute("update `sellingstrategy` set `contractdate`=1 where goodscode in (select code from goods where categoryid='package');");
    }
}
