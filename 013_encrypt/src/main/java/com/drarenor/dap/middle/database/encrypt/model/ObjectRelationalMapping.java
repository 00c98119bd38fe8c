package com.drarenor.dap.middle.database.encrypt.model;

/**
 * A table column and the object property it is read into or written from.
 */
public class ObjectRelationalMapping {

    private final String tableName;

    private final String databaseColumnName;

    private final String objectPropertyName;

    /**
     * Immutable. DefaultSqlParser keeps one entry per table and property, so one column can appear
     * under several property names.
     */
    public ObjectRelationalMapping(String tableName, String databaseColumnName, String objectPropertyName) {
        this.tableName = tableName;
        this.databaseColumnName = databaseColumnName;
        this.objectPropertyName = objectPropertyName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDatabaseColumnName() {
        return databaseColumnName;
    }

    public String getObjectPropertyName() {
        return objectPropertyName;
    }
}
