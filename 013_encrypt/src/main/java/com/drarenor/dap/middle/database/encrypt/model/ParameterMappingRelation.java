package com.drarenor.dap.middle.database.encrypt.model;

/**
 * A table column and the statement parameter written to or compared with it.
 */
public class ParameterMappingRelation {

    private final String tableName;

    private final String columnName;

    private final String parameterName;

    /**
     * Immutable; the three names are stored as given, with no check for null and no change of
     * case.
     */
    public ParameterMappingRelation(String tableName, String columnName, String parameterName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.parameterName = parameterName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
