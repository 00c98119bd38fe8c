/*
 * Runs database upgrade steps and records each one in a version table. upgrade first makes sure
 * that table exists and takes the newest row's version plus one. It then calls before, update and
 * after, in list order, on each injected service that supports the requested start and end
 * versions. Each run is timed, saved as a row and returned as an UpgradeVO. findLatestVersion
 * reads the newest successful row back through VersionMapper.
 */
package com.drarenor.dap.middleware.support.upgrade;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.FileUtil;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class DefaultUpgradeHandler implements UpgradeHandler {

	private final static Logger logger = LoggerFactory.getLogger(DefaultUpgradeHandler.class);

	private final JdbcTemplate jdbcTemplate;
	private final List<UpdateDatabaseService> updateDatabaseServices;

	public DefaultUpgradeHandler(JdbcTemplate jdbcTemplate,
			List<UpdateDatabaseService> updateDatabaseServices) {
		this.jdbcTemplate = jdbcTemplate;
		this.updateDatabaseServices = updateDatabaseServices;
	}

	/**
	 * Creates the table from the bundled script only when SHOW TABLES finds none. Failures are
	 * logged and swallowed, so upgrade still goes on to its version query.
	 */
	private void createTableVersion() {
		try {
			String sql = "show tables like 'version'";
			boolean exists = this.jdbcTemplate.queryForList(sql).stream().findAny().isPresent();
			if (!exists) {
				sql = FileUtil.getFile("/support/version.sql");
				jdbcTemplate.execute(sql);
			}
		} catch (Exception e) {
			logger.error("create table version error", e);
		}
	}

	@Override
	public List<Object> upgrade(String startVersion, String endVersion) {
		List<Object> upgrades = new ArrayList<>();
		createTableVersion();
		// Takes the newest row by sid and adds one: if the last row holds 3, each service run in
		// this call is saved with 4, and an empty table gives 1.
		int oldVersion = jdbcTemplate.queryForList(
						"select version from version order by sid desc limit 1", Integer.class)
				.stream()
				.findFirst()
				.orElse(0) + 1;

		for (UpdateDatabaseService currentService : this.updateDatabaseServices) {
			if (currentService.support(startVersion, endVersion)) {
				long startTime = System.currentTimeMillis();
				currentService.before();
				currentService.update();
				currentService.after();
				long upgradeTime = System.currentTimeMillis() - startTime;
				// Every service run in one call shares this single number, so several rows can
				// carry the same version.
				save(oldVersion, currentService.version(), upgradeTime);
				upgrades.add(new UpgradeVO(upgradeTime, currentService.version(), currentService.getClass().getName()));
			}
		}
		return upgrades;
	}

	@Override
	public Version findLatestVersion() {
		List<Version> lists = jdbcTemplate.query(
				"select sid,success,version,middleware_version,update_by,update_by_id,update_date,execution_time from version where success = 1 order by sid desc limit 1",
				new VersionMapper());
		// Returns null when no successful row exists.
		return lists.stream().findFirst().orElse(null);
	}

	private void save(int oldVersion, String middlewareVersion, long executionTime) {
		String insert;
		Object[] args;
		AuthoredUser authoredUser = UserUtils.getAuthoredUser();
		// Without an authenticated user, the update_by columns are left out of the insert.
		if (authoredUser == null) {
			insert = "INSERT INTO version(sid,success,version,middleware_version,update_date,execution_time) VALUES (?, true, ?, ?, ?, ?)";
			args = new Object[]{
					SnowFlake.getInstance().newId(),
					oldVersion,
					middlewareVersion,
					DateUtils.formatDateTime(LocalDateTime.now()),
					executionTime};

		} else {
			insert = "INSERT INTO version(sid,success,version,middleware_version,update_by,update_by_id,update_date,execution_time) VALUES (?, true, ?, ?, ?, ?, ?, ?)";
			args = new Object[]{
					SnowFlake.getInstance().newId(),
					oldVersion,
					middlewareVersion,
					authoredUser.getSid(),
					authoredUser.getUserName(),
					DateUtils.formatDateTime(LocalDateTime.now()),
					executionTime};
		}
		jdbcTemplate.update(insert, args);
	}
}
