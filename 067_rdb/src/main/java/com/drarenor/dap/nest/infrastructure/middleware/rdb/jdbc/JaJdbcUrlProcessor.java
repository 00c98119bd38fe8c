package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc;

/**
 * jdbc url处理器
 */
public class JaJdbcUrlProcessor {

    private JaJdbcUrlProcessor() {
    }

    /**
     * @return the MySQL URL of the database
     */
    public static String getSimple(String ip, String port, String database) {
        return String.format("jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=utf8", ip, port, database);
    }
}
