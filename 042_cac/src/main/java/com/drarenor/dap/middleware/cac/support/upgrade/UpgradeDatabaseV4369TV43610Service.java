package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(value = 43610)
@Service
public class UpgradeDatabaseV4369TV43610Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV4369TV43610Service.class);

    @Autowired
    private IamService iamService;

    @Override
    public String version() {
        return "4.36.10.0";
    }

    @Override
    public void update() {
        LOGGER.info("43610数据升级开始 {}", LocalDateTime.now());

        List<String> testTenantIds = iamService.getTestTenantIds();
        // 没有测试租户时 IN () 为非法SQL，跳过更新
        if (!testTenantIds.isEmpty()) {
            // Builds one placeholder per id, so three ids give "?,?,?"; the ids are bound as
            // parameters rather than written into the SQL.
            String inSql = String.join(",", testTenantIds.stream().map(id -> "?").toArray(String[]::new));
            String sql = "UPDATE customer SET test_tenant = true WHERE id IN (" + inSql + ")";
            String sql1 = "UPDATE record SET test_tenant = true WHERE tenant_id IN (" + inSql + ")";
            // The same id array serves both statements because both IN lists have the same number
            // of placeholders.
            jdbcTemplate.update(sql, testTenantIds.toArray());
            jdbcTemplate.update(sql1, testTenantIds.toArray());
        }

        LOGGER.info("43610数据升级完成 {}", LocalDateTime.now());
    }
}
