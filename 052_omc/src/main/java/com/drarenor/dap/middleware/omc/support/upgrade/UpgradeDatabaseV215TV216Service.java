/*
 * Adds three date columns to order in before(). update() then reclassifies orders whose
 * ordersource is 'Boss' as 'BossOffline' or 'BossOnline', by payment method.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.6 版本
 */
@Service
@Order(4)
public class UpgradeDatabaseV215TV216Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.6.0";
    }


    public void before() {
        jdbcTemplate.execute(
                " ALTER TABLE `order` ADD COLUMN `shipment_start_date` DATETIME NULL DEFAULT NULL COMMENT '出货起始日';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` ADD COLUMN `shipment_end_date` DATETIME NULL DEFAULT NULL COMMENT '出货结束日';");
        jdbcTemplate.execute(
                "ALTER TABLE `order` ADD COLUMN `authorization_date` DATETIME NULL DEFAULT NULL COMMENT '预计开通日';");
    }

    /**
     * 升级sql 对全部boss订单，区分离线、在线订单
     */
    @Override
    public void update() {
        // Boss orders joined to any payment with paymethod 'Offline' become 'BossOffline'; for
        // example, an order with one Offline payment and one Online payment is moved here.
        jdbcTemplate.update("UPDATE `order` o "
                + "JOIN payment p ON o.sid="
                + "p.order_sid "
                + "SET o.ordersource='BossOffline' "
                + "WHERE o.ordersource='Boss' "
                + "AND p.paymethod='Offline'");

        // Every order still marked 'Boss' becomes 'BossOnline', including orders with no payment
        // row. Running this before the join update would leave no Boss orders for the offline
        // pass.
        jdbcTemplate.update("UPDATE `order` o "
                + "SET o.ordersource='BossOnline' "
                + "WHERE o.ordersource='Boss'");
    }
}
