/*
 * Opens and closes JDBC connections. getSimple builds a URL from host, port and database through
 * JaJdbcUrlProcessor and hands it to get, which loads the MySQL driver class before each
 * DriverManager lookup.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.meta.JaJdbcDriverConstants;

import lombok.SneakyThrows;

/**
 * jdbc连接处理器
 *
 */
public class JaJdbcConnectionProcessor {


    public static Connection getSimple(String ip, String port, String database, String username, String password) {
        String url = JaJdbcUrlProcessor.getSimple(ip, port, database);
        return get(url, username, password);
    }


    @SneakyThrows({ClassNotFoundException.class, SQLException.class})
    public static Connection get(String url, String username, String password) {
        Class.forName(JaJdbcDriverConstants.Mysql);
        return DriverManager.getConnection(url, username, password);
    }


    @SneakyThrows(SQLException.class)
    public static void close(Connection connection) {
        // A null connection is ignored, so close is harmless on a connection that was never
        // opened.
        if (null != connection) {
            connection.close();
        }
    }
}
