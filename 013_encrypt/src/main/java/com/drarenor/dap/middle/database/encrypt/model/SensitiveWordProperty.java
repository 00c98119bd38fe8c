package com.drarenor.dap.middle.database.encrypt.model;

import com.drarenor.dap.middle.database.encrypt.desensitization.checker.Checker;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;

/**
 * A sensitive column of an entity's table ({@code @SensitiveField}) and how it is stored.
 */
public class SensitiveWordProperty {

    private final String tableName;

    private final String dataBaseColumnName;

    private final String propertyName;

    private final DesensitizationModeEnum desensitizationModeEnum;

    /**
     * Kept as a Class, so no checker instance is created when the property is built.
     */
    private final Class<? extends Checker> checker;

    /**
     * Immutable. DefaultSqlParser expands * into this column under both its database column name
     * and its property name.
     */
    public SensitiveWordProperty(String tableName, String dataBaseColumnName, String propertyName,
                                 DesensitizationModeEnum desensitizationModeEnum, Class<? extends Checker> checker) {
        this.tableName = tableName;
        this.dataBaseColumnName = dataBaseColumnName;
        this.propertyName = propertyName;
        this.desensitizationModeEnum = desensitizationModeEnum;
        this.checker = checker;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDataBaseColumnName() {
        return dataBaseColumnName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public DesensitizationModeEnum getDesensitizationModeEnum() {
        return desensitizationModeEnum;
    }

    public Class<? extends Checker> getChecker() {
        return checker;
    }
}
