package com.drarenor.dap.nest.infrastructure.middleware.rdb;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.DwDataSourceFactory;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect.DwConnectionAspect;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect.DwDataSourceRouteAspect;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.JaDataSource;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Data-source routing on the local MariaDB: a {@code @JaDataSource} method's connections come from its
 * pool, a slave's from its master inside a transaction.
 */
class DataSourceRouteTest {

    /**
     * createDatabaseIfNotExist lets each pool name its own database, so the catalog shows which
     * pool served a connection.
     */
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
        // DwConnectionAspect on the default data source swaps in the routed pool's connection.
        // Without it, every call would return nest_route_default.
        AspectJProxyFactory dataSource = new AspectJProxyFactory(new DriverManagerDataSource(String.format(Url, "nest_route_default"), "root", ""));
        dataSource.addAspect(new DwConnectionAspect());
        AspectJProxyFactory repository = new AspectJProxyFactory(new Repository(dataSource.getProxy()));
        // Repository has no interface, so a class proxy is needed for the routing aspect to apply.
        repository.setProxyTargetClass(true);
        repository.addAspect(new DwDataSourceRouteAspect());
        Repository routed = repository.getProxy();

        assertEquals("nest_route_default", routed.defaultDatabase());
        assertEquals("nest_route_main", routed.main());
        assertEquals("nest_route_replica", routed.replica());
        // Inside a transaction synchronization, the slave method's connections come from its
        // master, "main".
        TransactionSynchronizationManager.initSynchronization();
        try {
            assertEquals("nest_route_main", routed.replica());
        } finally {
            TransactionSynchronizationManager.clearSynchronization();
        }
    }

    @Test
    void poolsAreClosedWhenAnotherCannotStart() throws SQLException {
        // The factory's cache is saved and emptied so that get builds the pools again. The finally
        // restores it.
        Object made = ReflectionTestUtils.getField(DwDataSourceFactory.class, "dataSources");
        ReflectionTestUtils.setField(DwDataSourceFactory.class, "dataSources", null);
        DwProperty.put("dw.datasource.pool.opened.jdbcUrl", String.format(Url, "nest_route_opened"));
        DwProperty.put("dw.datasource.pool.opened.username", "root");
        // Port 1 cannot be reached, so building the down pool fails. The pool already opened for
        // "opened" must then be closed, which leaves no connection to that database in the
        // processlist.
        DwProperty.put("dw.datasource.pool.down.jdbcUrl", "jdbc:mysql://localhost:1/nest_route_down");
        try {
            assertThrows(RuntimeException.class, DwDataSourceFactory::get);
            try (Connection connection = DriverManager.getConnection(String.format(Url, "nest_route_default"), "root", "");
                 ResultSet count = connection.createStatement().executeQuery("select count(*) from information_schema.processlist where db = 'nest_route_opened'")) {
                count.next();
                assertEquals(0, count.getInt(1));
            }
        } finally {
            DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dw.datasource.pool.opened.") || key.startsWith("dw.datasource.pool.down."));
            ReflectionTestUtils.setField(DwDataSourceFactory.class, "dataSources", made);
        }
    }

    private static String database(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            // getCatalog returns the database the connection is using.
            return connection.getCatalog();
        }
    }
}
