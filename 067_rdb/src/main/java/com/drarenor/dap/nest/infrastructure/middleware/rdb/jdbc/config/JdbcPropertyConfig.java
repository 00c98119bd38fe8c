package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.config;

/**
 * Driver properties of a data source (dw.datasource.pool.&lt;name&gt;.jdbcProperty); none are read yet.
 */
public class JdbcPropertyConfig {
}
