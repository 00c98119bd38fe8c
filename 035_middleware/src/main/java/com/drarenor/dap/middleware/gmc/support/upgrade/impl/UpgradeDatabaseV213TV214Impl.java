package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(20104)
@Service
public class UpgradeDatabaseV213TV214Impl extends AbstractUpdateDatabaseService {
    @Override
    public String version() {
        return "2.1.4.0";
    }
    @Override
    public void before() {
        jdbcTemplate.execute("ALTER TABLE goods ADD COLUMN tags VARCHAR(50) NULL DEFAULT NULL " +
                "COMMENT '商品标签'");
    }

    /**
     * No data is written, so existing goods keep a NULL tags value.
     */
    @Override
    public void update() {

    }
}
