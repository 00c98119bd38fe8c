package com.drarenor.dap.middle.sql.safe.service;

import com.drarenor.dap.middle.sql.safe.domain.SqlRule;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the whitelist of the admin SQL console from tables sql_whitelist_column and
 * sql_whitelist_function (META-INF/sql/sql_whitelist.sql).
 */
public class SqlWhitelistLoader {

    public static SqlRule load(JdbcTemplate jdbcTemplate) {
        // Loads into a new SqlRule instance.
        return load(jdbcTemplate, new SqlRule());
    }

    /**
     * Fills the given rule and returns that same instance, so a subclass keeps its type. Columns
     * are added first, then functions.
     */
    public static <R extends SqlRule> R load(JdbcTemplate jdbcTemplate, R sqlRule) {
        jdbcTemplate.query("SELECT db_name, table_name, column_name FROM sql_whitelist_column",
                rs -> {
                    sqlRule.addColumn(rs.getString(1), rs.getString(2), rs.getString(3));
                });
        jdbcTemplate.query("SELECT function_name FROM sql_whitelist_function",
                rs -> {
                    sqlRule.addFunction(rs.getString(1));
                });
        return sqlRule;
    }
}
