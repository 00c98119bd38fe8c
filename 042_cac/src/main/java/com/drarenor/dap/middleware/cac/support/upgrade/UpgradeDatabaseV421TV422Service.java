package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(value = 42200)
@Service
public class UpgradeDatabaseV421TV422Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV421TV422Service.class);

    @Override
    public String version() {
        return "4.22.0.0";
    }

    @Override
    public void update() {
        LOGGER.info("422数据升级开始 {}", LocalDateTime.now());

        // Marks every existing purchase as initialized, with no filter.
        String sql = "Update purchase set initialize = 1;";
        int update1 = jdbcTemplate.update(sql);
        LOGGER.info("update1 = {}", update1);

        LOGGER.info("422数据升级完成 {}", LocalDateTime.now());
    }
}
