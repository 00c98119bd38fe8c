/*
 * Sets pre_order.order_source from order_type: type 0 becomes 'BossManualAuthorization' and type 1
 * becomes 'BossAppChanges'. Rows with any other order_type keep their current source.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(415)
public class UpgradeDatabaseV414TV415Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        // The @Order value 415 mirrors the version digits 4.15.
        return "4.15.0.0";
    }

    @Override
    public void update() {
        // 其中0：手动授权(boss回调到ssc) 1：应用变更(实施人员配置)
        jdbcTemplate.execute("update pre_order po set po.order_source = 'BossManualAuthorization' where po.order_type = 0");
        jdbcTemplate.execute("update pre_order po set po.order_source = 'BossAppChanges' where po.order_type = 1");

    }
}
