package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.config;

/**
 * URL parameters of a data source (dw.datasource.pool.&lt;name&gt;.jdbcUrlParam); none are read yet.
 */
public class JdbcUrlConfig {
}
