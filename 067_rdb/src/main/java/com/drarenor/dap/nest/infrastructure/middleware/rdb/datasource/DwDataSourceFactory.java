package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.config.DwDataSourceConfig;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.config.DwDataSourcePoolConfig;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.JaJdbcUrlProcessor;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The named Hikari pools of dw.datasource.pool, when dw.datasource.enabled; made on first use.
 */
public class DwDataSourceFactory {

    /**
     * Volatile so the unlocked check in get never sees a map another thread has not finished
     * publishing.
     */
    private static volatile Map<String, DataSource> dataSources;

    private DwDataSourceFactory() {
    }

    public static Map<String, DataSource> get() {
        if (null == dataSources) {
            synchronized (DwDataSourceFactory.class) {
                if (null == dataSources) {
                    // Read once; later changes to dw.datasource do not affect the pools.
                    DwDataSourcePoolConfig config = DwYamlProcessor.getConfig("dw.datasource", DwDataSourcePoolConfig.class);
                    Map<String, DataSource> pools = new LinkedHashMap<>();
                    // When disabled or without pools, an empty map is cached and later calls do
                    // not look again.
                    if (null != config && config.isEnabled() && null != config.getPool()) {
                        // If one pool fails, the pools made so far are closed and the error is
                        // rethrown. dataSources stays null, so a later call starts over.
                        try {
                            config.getPool().forEach((name, dataSource) -> pools.put(name, create(name, dataSource)));
                        } catch (RuntimeException e) {
                            pools.values().forEach(pool -> ((HikariDataSource) pool).close());
                            throw e;
                        }
                    }
                    dataSources = Collections.unmodifiableMap(pools);
                }
            }
        }
        return dataSources;
    }

    private static DataSource create(String name, DwDataSourceConfig config) {
        HikariConfig hikari = new HikariConfig();
        hikari.setPoolName(name);
        // An explicit jdbcUrl wins; otherwise a MySQL URL is built from ip, port and database.
        hikari.setJdbcUrl(null != config.getJdbcUrl() ? config.getJdbcUrl()
                : JaJdbcUrlProcessor.getSimple(config.getIp(), config.getPort(), config.getDatabase()));
        hikari.setUsername(config.getUsername());
        hikari.setPassword(config.getPassword());
        if (null != config.getDriverClassName()) {
            hikari.setDriverClassName(config.getDriverClassName());
        }
        hikari.setMaximumPoolSize(config.getMaxActive());
        hikari.setMinimumIdle(config.getMinIdle());
        hikari.setIdleTimeout(config.getIdleTimeout());
        hikari.setMaxLifetime(config.getMaxLifetime());
        hikari.setConnectionTimeout(config.getConnectionTimeout());
        hikari.setRegisterMbeans(config.getHikariPC().isRegisterMbeans());
        return new HikariDataSource(hikari);
    }
}
