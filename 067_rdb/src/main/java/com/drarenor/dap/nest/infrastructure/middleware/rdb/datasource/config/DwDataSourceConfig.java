/*
 * Holds the settings for one data source: host, port and database name or a full JDBC URL,
 * credentials, driver class, pool sizing and timing values. It also holds nested Hikari, JDBC
 * property and URL parameter objects. It is a plain bean filled through its setters. No setter
 * checks its value or relates it to any other field, so, for example, minIdle may be set above
 * maxActive.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.config;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.hikari.DwHikariConfig;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.config.JdbcPropertyConfig;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.config.JdbcUrlConfig;

public class DwDataSourceConfig {
    private String database;
    private String ip;
    private String port;
    private String username;
    private String password;
    private String jdbcUrl;
    private String driverClassName;
    /**
     * Pool sizing defaults to 20 initial, 200 maximum active and 20 minimum idle connections.
     */
    private int initialSize = 20;
    private int maxActive = 200;
    private int minIdle = 20;
    /**
     * Timing defaults are written as products: 25 * 1000 = 25000 for idleTimeout, 30 * 1000 =
     * 30000 for maxLifetime and 5 * 1000 = 5000 for connectionTimeout.
     */
    private long idleTimeout = 25 * 1000;
    private long maxLifetime = 30 * 1000;
    private int connectionTimeout = 5 * 1000;

    /**
     * The nested configs start as fresh instances, so their getters return non-null unless a
     * setter stores null.
     */
    private DwHikariConfig hikariPC = new DwHikariConfig();

    private JdbcPropertyConfig jdbcProperty = new JdbcPropertyConfig();

    private JdbcUrlConfig jdbcUrlParam = new JdbcUrlConfig();

    public void setDatabase(final String database) {
        this.database = database;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setJdbcUrl(final String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public void setDriverClassName(final String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public void setInitialSize(final int initialSize) {
        this.initialSize = initialSize;
    }

    public void setMaxActive(final int maxActive) {
        this.maxActive = maxActive;
    }

    public void setMinIdle(final int minIdle) {
        this.minIdle = minIdle;
    }

    public void setIdleTimeout(final long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setMaxLifetime(final long maxLifetime) {
        this.maxLifetime = maxLifetime;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Replaces the default instance outright, storing whatever is passed, including null.
     */
    public void setHikariPC(final DwHikariConfig hikariPC) {
        this.hikariPC = hikariPC;
    }

    public void setJdbcProperty(final JdbcPropertyConfig jdbcProperty) {
        this.jdbcProperty = jdbcProperty;
    }

    public void setJdbcUrlParam(final JdbcUrlConfig jdbcUrlParam) {
        this.jdbcUrlParam = jdbcUrlParam;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getIp() {
        return this.ip;
    }

    public String getPort() {
        return this.port;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getJdbcUrl() {
        return this.jdbcUrl;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    public int getInitialSize() {
        return this.initialSize;
    }

    public int getMaxActive() {
        return this.maxActive;
    }

    public int getMinIdle() {
        return this.minIdle;
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    public long getMaxLifetime() {
        return this.maxLifetime;
    }

    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public DwHikariConfig getHikariPC() {
        return this.hikariPC;
    }

    public JdbcPropertyConfig getJdbcProperty() {
        return this.jdbcProperty;
    }

    public JdbcUrlConfig getJdbcUrlParam() {
        return this.jdbcUrlParam;
    }
}
