/*
 * Runs the data upgrade for version 4.37.10.0. It sets type to 'API' on every row whose type is
 * null in invoke_log and statistic_invoke_log, and logs how many rows each update changed.
 */
package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * invoke_log 与 statistic_invoke_log 中 type 为空的记录回填为 API
 */
@Order(value = UpgradeDatabaseV4379TV43710Service.ORDER)
@Service
public class UpgradeDatabaseV4379TV43710Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV4379TV43710Service.class);
    /**
     * The highest of the three upgrade orders shown.
     */
    public static final int ORDER = 43710;

    @Override
    public String version() { return "4.37.10.0"; }

    @Override
    public void update() {
        LOGGER.info("43710数据升级开始 {}", LocalDateTime.now());
        updateRecord();
        LOGGER.info("43710数据升级完成 {}", LocalDateTime.now());
    }

    private void updateRecord() {
        // Uses the jdbcTemplate inherited from the base class. The null filter means a second run
        // changes no rows.
        int invokeLogUpdate = this.jdbcTemplate.update("update invoke_log set type = 'API' where type is null;");
        LOGGER.info("update invoke_log result = {}", invokeLogUpdate);
        int statisticInvokeLogUpdate = this.jdbcTemplate.update("update statistic_invoke_log set type = 'API' where type is null;");
        LOGGER.info("update statistic_invoke_log result = {}", statisticInvokeLogUpdate);
    }

}
