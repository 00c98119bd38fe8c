package com.drarenor.dap.nest.infrastructure.middleware.rdb.jdbc.mysql;

/**
 * Mysql ddl处理器
 *
 */
public class JaMysqlDdlProcessor {

}
