package com.drarenor.dap.middleware.util;

/**
 * {@link JdbcUtils} on a SQL Server database.
 */
public class SqlServerJdbcUtils extends JdbcUtils {

    /**
     * Private so instances are made only through create, which passes all three values on
     * unchanged.
     */
    private SqlServerJdbcUtils(String url, String username, String password) {
        super(url, username, password);
    }

    public static SqlServerJdbcUtils create(String url, String username, String password) {
        return new SqlServerJdbcUtils(url, username, password);
    }
}
