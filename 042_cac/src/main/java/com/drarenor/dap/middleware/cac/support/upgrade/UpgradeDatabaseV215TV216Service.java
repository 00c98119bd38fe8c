package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(value = 20106)
@SuppressWarnings("squid:S1192")
public class UpgradeDatabaseV215TV216Service extends AbstractUpdateDatabaseService {
    @Override
    public String version() {
        return "2.1.6.0";
    }

    @Override
    public void before() {
        // 增加授权生效时间
        jdbcTemplate.execute("ALTER TABLE purchase ADD COLUMN effective_date_time DATETIME NULL DEFAULT NULL COMMENT '授权生效时间';");
        // Existing purchases get their creation time as the effective time, so no pre-existing row
        // is left NULL.
        jdbcTemplate.execute("update purchase set effective_date_time=create_date_time;");
        jdbcTemplate.execute("ALTER TABLE purchasemodule ADD COLUMN effective_date_time DATETIME NULL DEFAULT NULL COMMENT '授权生效时间';");
        // The correlated subquery copies the owning purchase's create_date_time; a module row
        // whose purchase_id matches no purchase stays NULL.
        jdbcTemplate.execute("update purchasemodule set effective_date_time=(select create_date_time from purchase " +
                " where purchase.id= purchasemodule.purchase_id);");
    }

    @Override
    public void update() {

    }

}
