/*
 * Schema step that reports version 2.1.3.0. before() adds a nullable notification_cycle column to
 * goods, and update() fills that column for app goods according to their paymenttype.
 * @Order(20103) sets this bean's position among ordered Spring beans, where lower values sort
 * first.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(20103)
@Service
public class UpgradeDatabaseV212TV213Impl extends AbstractUpdateDatabaseService {
    @Override
    public String version() {
        return "2.1.3.0";
    }
    @Override
    public void before() {
        jdbcTemplate.execute("ALTER TABLE goods ADD COLUMN notification_cycle INT(11) NULL DEFAULT NULL " +
                "COMMENT '续约通知邮件周期';");
    }

    /**
     * Only app goods are touched; other categories keep NULL. Payment type '1' or '4' gets 1, '2'
     * gets 2 and, for example, '3' gets 3. A row with a NULL paymenttype matches none of the three
     * statements, because != against NULL is never true, so it keeps NULL.
     */
    @Override
    public void update() {
        // 计费类型为1或4的app商品，续约通知邮件周期为1
        jdbcTemplate.execute("update goods set notification_cycle = 1 " +
                "where goods.categoryid = 'app' and " +
                "(goods.paymenttype = '1' or goods.paymenttype= '4');");
        // 计费类型为2的app商品，续约通知邮件周期为2
        jdbcTemplate.execute("update goods set notification_cycle = 2 " +
                "where goods.categoryid = 'app' and " +
                "goods.paymenttype = '2';");
        // 其余计费类型的app商品，续约通知邮件周期为3
        jdbcTemplate.execute("update goods set notification_cycle = 3 " +
                "where goods.categoryid = 'app' and " +
                "goods.paymenttype != '1' and " +
                "goods.paymenttype != '2' and " +
                "goods.paymenttype != '4';");
    }
}
