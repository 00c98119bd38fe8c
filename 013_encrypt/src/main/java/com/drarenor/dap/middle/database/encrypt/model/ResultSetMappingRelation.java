/*
 * Immutable value tying a table and column to an alias name, so a result column label can be
 * matched back to its table and column.
 */
package com.drarenor.dap.middle.database.encrypt.model;

/**
 * 结果集映射关系
 */
public class ResultSetMappingRelation {

    /**
     * 表名称
     */
    private final String tableName;
    /**
     * 字段名称
     */
    private final String columnName;
    /**
     * 别名
     */
    private final String aliasColumnName;

    public ResultSetMappingRelation(String tableName, String columnName, String aliasColumnName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.aliasColumnName = aliasColumnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getAliasColumnName() {
        return aliasColumnName;
    }
}
