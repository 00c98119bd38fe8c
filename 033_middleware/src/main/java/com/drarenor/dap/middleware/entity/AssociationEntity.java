package com.drarenor.dap.middleware.entity;

import java.util.Objects;

/**
 * A table column that references another table's sid, and whether rows are deleted with it.
 */
public class AssociationEntity {

    private final String tableName;
    private final String fieldName;
    private final boolean cascadeDelete;

    public AssociationEntity(String tableName, String fieldName, boolean cascadeDelete) {
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.cascadeDelete = cascadeDelete;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AssociationEntity that = (AssociationEntity) o;
        // equals and hashCode leave out cascadeDelete, so a set keeps one entry per table and
        // column; registering the same column again with another flag keeps the first entry.
        return Objects.equals(tableName, that.tableName) && Objects.equals(fieldName, that.fieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, fieldName);
    }
}
