/*
 * Applies database upgrades by running each update service that supports a requested version range
 * and recording each run in a version table. Both upgrade and findLatestVersion first create that
 * table from the /support/version.sql resource if it is missing. check validates the range and,
 * unless forced, rejects an end version not above the middleware version of the latest successful
 * record. upgrade then runs the matching services in list order and inserts one row per service,
 * all sharing one new sequence number.
 */
package com.drarenor.dap.middleware.support.upgrade;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.FileUtil;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.TokenUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class DefaultUpgradeHandler implements UpgradeHandler {

    private static final Logger logger = LoggerFactory.getLogger(DefaultUpgradeHandler.class);

    private final JdbcTemplate jdbcTemplate;
    /**
     * The order of this list is the order in which upgrade runs the services.
     */
    private final List<UpdateDatabaseService> updateDatabaseServices;

    public DefaultUpgradeHandler(JdbcTemplate jdbcTemplate,
                                 List<UpdateDatabaseService> updateDatabaseServices) {
        this.jdbcTemplate = jdbcTemplate;
        this.updateDatabaseServices = updateDatabaseServices;
    }

    // 创建 version 表
    private void createTableVersion() {
        try {
            // Any row returned by the show tables query counts as the table existing.
            boolean exists = jdbcTemplate.queryForList("show tables like 'version'").stream().findAny().isPresent();
            if (!exists) {
                String sql = FileUtil.getFile("/support/version.sql");
                jdbcTemplate.execute(sql);
            }
        } catch (Exception e) {
            // Errors are only logged, so the caller goes on and meets any problem at its own query
            // on the table.
            logger.error("create table version error", e);
        }
    }

    @Override
    public void check(VersionVO version) {
        version.checkValid();
        if (!version.isForce()) {
            checkFirstUpgrade(version.getEndVersion());
        }
    }

    private void checkFirstUpgrade(String endVersion) {
        Version version = findLatestVersion();
        // With no successful record yet the check passes, so a fresh database accepts any end
        // version.
        if (version != null) {
            int currentMiddlewareVersion = VersionVO.getVersion(version.getMiddlewareVersion());
            int endMiddlewareVersion = VersionVO.getVersion(endVersion);
            // Example: the database is at 2.1.10.0001 (201100001) and the end version is
            // 2.1.9.0001 (201090001). That is rejected, and equal values are rejected too.
            if (currentMiddlewareVersion >= endMiddlewareVersion) {
                throw new BusinessException(String.format("数据库版本[%s]大于等于当前升级版本[%s]，请勿重复升级", version.getMiddlewareVersion(), endVersion));
            }
        }
    }

    @Override
    public List<Object> upgrade(String startVersion, String endVersion) {
        List<Object> upgrades = new ArrayList<>();
        createTableVersion();
        // Takes the version of the newest row by sid, successful or not, or 0 when the table is
        // empty. Adding one gives the sequence number saved for every service in this run, so 3
        // becomes 4.
        int oldVersion = jdbcTemplate.queryForList("select version from version order by sid desc limit 1", Integer.class)
                .stream().findFirst().orElse(0);
        oldVersion += 1;
        for (UpdateDatabaseService currentService : updateDatabaseServices) {
            if (currentService.support(startVersion, endVersion)) {
                // The timing covers before, update and after, in milliseconds. An exception from
                // any of them propagates and leaves the rows already saved for earlier services in
                // place.
                long startTime = System.currentTimeMillis();
                currentService.before();
                currentService.update();
                currentService.after();
                long upgradeTime = System.currentTimeMillis() - startTime;
                save(oldVersion, currentService.version(), upgradeTime);
                upgrades.add(new UpgradeVO(upgradeTime, currentService.version(), currentService.getClass().getName()));
            }
        }
        return upgrades;
    }

    @Override
    public Version findLatestVersion() {
        // a new database has no version table before its first upgrade
        createTableVersion();
        // Only rows with success = 1 count; the method returns null when there are none.
        List<Version> lists = jdbcTemplate.query("select sid,success,version,middleware_version,update_by,update_by_id,update_date,execution_time from version where success = 1 order by sid desc limit 1", new VersionMapper());
        return lists.stream().findFirst().orElse(null);
    }

    private void save(int oldVersion, String middlewareVersion, long executionTime) {
        final String insert;
        final Object[] args;
        AuthoredUser authoredUser = TokenUtils.getAuthoredUser();
        // Without an authenticated user, the update_by columns are left out of the insert.
        if (authoredUser == null) {
            insert = "INSERT INTO version(sid,success,version,middleware_version,update_date,execution_time) VALUES (?, true, ?, ?, ?, ?)";
            args = new Object[]{SnowFlake.getInstance().newId(), oldVersion, middlewareVersion, DateUtils.formatDateTime(LocalDateTime.now()), executionTime};
        } else {
            insert = "INSERT INTO version(sid,success,version,middleware_version,update_by,update_by_id,update_date,execution_time) VALUES (?, true, ?, ?, ?, ?, ?, ?)";
            args = new Object[]{SnowFlake.getInstance().newId(), oldVersion, middlewareVersion, authoredUser.getSid(), authoredUser.getUserName(), DateUtils.formatDateTime(LocalDateTime.now()), executionTime};
        }
        jdbcTemplate.update(insert, args);
    }
}
