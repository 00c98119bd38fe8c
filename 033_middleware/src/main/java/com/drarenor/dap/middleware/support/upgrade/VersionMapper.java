/*
 * Maps one row of the version table into a Version by column name, and DefaultUpgradeHandler uses
 * it to read the newest successful upgrade record.
 */
package com.drarenor.dap.middleware.support.upgrade;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class VersionMapper implements RowMapper, Serializable {

	@Override
	public Version mapRow(ResultSet rs, int rowNum) throws SQLException {
		Version version = new Version();
		version.setSid(rs.getLong("sid"));
		version.setSuccess(rs.getBoolean("success"));
		version.setVersion(rs.getInt("version"));
		version.setMiddlewareVersion(rs.getString("middleware_version"));
		// getLong returns 0 when update_by is SQL NULL, as it is for rows saved without an
		// authenticated user.
		version.setUpdateBy(rs.getLong("update_by"));
		version.setUpdateById(rs.getString("update_by_id"));
		version.setUpdateDate(rs.getObject("update_date", LocalDateTime.class));
		version.setExecutionTime(rs.getLong("execution_time"));
		return version;
	}
}
