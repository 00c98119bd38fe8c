package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(value = 41800)
@Service
public class UpgradeDatabaseV417TV418Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV417TV418Service.class);

    @Override
    public String version() {
        return "4.18.0.0";
    }

    @Override
    public void update() {
        LOGGER.info("418数据升级开始 {}", LocalDateTime.now());
        //purchase表中的create_date_time,create_date,modify_date字段值为空将进行更新
        String sqlFrom = "Update purchase set create_date_time = effective_date_time where create_date_time is null;";
        int update1 = jdbcTemplate.update(sqlFrom);
        LOGGER.info("update1 = {}", update1);

        // This must run after the first update: a row missing both create_date_time and
        // create_date gets create_date_time from effective_date_time first, and that value then
        // flows into create_date here.
        String sqlTo = "Update purchase set create_date = create_date_time where create_date is null;";
        int update2 = jdbcTemplate.update(sqlTo);
        LOGGER.info("update2 = {}", update2);

        // This is the last link of the chain, so a row with all three columns NULL ends with
        // modify_date equal to its effective_date_time, provided that value is set.
        String sqlFROM2 = "Update purchase set modify_date = create_date where modify_date is null;";
        int update3 = jdbcTemplate.update(sqlFROM2);
        LOGGER.info("update3 = {}", update3);

        LOGGER.info("418数据升级完成 {}", LocalDateTime.now());
    }
}
