/*
 * Immutable record of one sensitive column: its table, the column name, the entity property mapped
 * to it, and the mode that picks how its value is processed. The registry builds one record for
 * each field annotated with @SensitiveField while it scans.
 */
package com.drarenor.dap.middle.database.encrypt.model;

import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationMode;

/**
 * @description: 敏感字段库
 */
public class SensitiveWordDatabase {

    /**
     * 表名称
     */
    private final String tableName;
    /**
     * 字段名称
     */
    private final String columnName;
    /**
     * 敏感字段属性名称
     */

    private final String propertyName;
    /**
     * 敏感模式
     */
    private final DesensitizationMode desensitizationMode;

    /**
     * Values are stored as given, and the registry passes the table name already lowercased.
     */
    public SensitiveWordDatabase(String tableName, String columnName, String propertyName, DesensitizationMode desensitizationMode) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.propertyName = propertyName;
        this.desensitizationMode = desensitizationMode;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public DesensitizationMode getDesensitizationMode() {
        return desensitizationMode;
    }
}
