package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.meta;

/**
 * jdbc驱动常量
 *
 */
public interface JaJdbcDriverConstants {

    /**
     * mysql
     */
    String Mysql = "com.mysql.cj.jdbc.Driver";
}
