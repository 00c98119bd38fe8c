package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * The order value places this step among the other upgrade steps.
 */
@Service
@Order(value = 20108)
@SuppressWarnings("squid:S1192")
public class UpgradeDatabaseV217TV218Service extends AbstractUpdateDatabaseService {
    @Override
    public String version() {
        return "2.1.8.0";
    }

    @Override
    public void before() {
        jdbcTemplate.execute("ALTER TABLE purchasecount ADD COLUMN customunit VARCHAR(50) NULL COMMENT '自定义单位';");
        // Only rows with payment type 2 get a default unit; all other rows keep a null unit.
        jdbcTemplate.execute("update purchasecount set customunit='次' where payment_type=2;");

    }

    @Override
    public void update() {

    }

}
