package com.drarenor.dap.nest.infrastructure.middleware.rdb;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect.DwConnectionAspect;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect.DwDataSourceRouteAspect;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.JaDataSource;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Data-source routing on the local MariaDB: a {@code @JaDataSource} method's connections come from its
 * pool, a slave's from its master inside a transaction.
 */
class DataSourceRouteTest {

    static final String Url = "jdbc:mysql://localhost:3306/%s?createDatabaseIfNotExist=true";

    @BeforeAll
    static void pools() {
        DwProperty.put("dw.datasource.enabled", "true");
        for (String name : new String[]{"main", "replica"}) {
            DwProperty.put("dw.datasource.pool." + name + ".jdbcUrl", String.format(Url, "nest_route_" + name));
            DwProperty.put("dw.datasource.pool." + name + ".username", "root");
            DwProperty.put("dw.datasource.pool." + name + ".minIdle", "1");
            DwProperty.put("dw.datasource.pool." + name + ".maxActive", "2");
        }
    }

    @AfterAll
    static void clear() {
        DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dw.datasource."));
    }

    public static class Repository {
        final DataSource dataSource;

        public Repository(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public String defaultDatabase() throws SQLException {
            return database(dataSource);
        }

        @JaDataSource("main")
        public String main() throws SQLException {
            return database(dataSource);
        }

        @JaDataSource(value = "replica", isSlaver = true, master = "main")
        public String replica() throws SQLException {
            return database(dataSource);
        }
    }

    @Test
    void connectionsFollowTheRoute() throws SQLException {
        AspectJProxyFactory dataSource = new AspectJProxyFactory(new DriverManagerDataSource(String.format(Url, "nest_route_default"), "root", ""));
        dataSource.addAspect(new DwConnectionAspect());
        AspectJProxyFactory repository = new AspectJProxyFactory(new Repository(dataSource.getProxy()));
        repository.setProxyTargetClass(true);
        repository.addAspect(new DwDataSourceRouteAspect());
        Repository routed = repository.getProxy();

        assertEquals("nest_route_default", routed.defaultDatabase());
        assertEquals("nest_route_main", routed.main());
        assertEquals("nest_route_replica", routed.replica());
        TransactionSynchronizationManager.initSynchronization();
        try {
            assertEquals("nest_route_main", routed.replica());
        } finally {
            TransactionSynchronizationManager.clearSynchronization();
        }
    }

    private static String database(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            return connection.getCatalog();
        }
    }
}
