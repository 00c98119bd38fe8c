/*
 * Plain holder describing one relation table: its own name, a master table and field, a slave
 * table and field, a check field and a checkSelf flag. It has no logic. It can be filled either
 * through the no-argument constructor and the setters, or all at once through the full
 * constructor. RelationAssociationEntityService returns lists of it per table name. Nothing here
 * checks the values, so any String field may be null.
 */
package com.drarenor.dap.middleware.entity;

public class RelationAssociationEntity {
    private String tableName;
    private String masterTable;
    private String masterField;
    private String slaveTable;
    private String slaveField;
    private String checkField;
    /**
     * Primitive, so it stays false when the no-argument constructor is used and setCheckSelf is
     * never called.
     */
    private boolean checkSelf;

    /**
     * Leaves every String field null until the matching setter is called.
     */
    public RelationAssociationEntity(){

    }
    public RelationAssociationEntity(String tableName,String masterTable,String masterField,String slaveTable,String slaveField,String checkField,boolean checkSelf){
        this.tableName=tableName;
        this.masterTable=masterTable;
        this.masterField=masterField;
        this.slaveTable=slaveTable;
        this.slaveField=slaveField;
        this.checkField=checkField;
        this.checkSelf=checkSelf;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getMasterTable() {
        return masterTable;
    }

    public void setMasterTable(String masterTable) {
        this.masterTable = masterTable;
    }

    public String getMasterField() {
        return masterField;
    }

    public void setMasterField(String masterField) {
        this.masterField = masterField;
    }

    public String getSlaveTable() {
        return slaveTable;
    }

    public void setSlaveTable(String slaveTable) {
        this.slaveTable = slaveTable;
    }

    public String getSlaveField() {
        return slaveField;
    }

    public void setSlaveField(String slaveField) {
        this.slaveField = slaveField;
    }

    public String getCheckField() {
        return checkField;
    }

    public void setCheckField(String checkField) {
        this.checkField = checkField;
    }

    public boolean isCheckSelf() {
        return checkSelf;
    }

    public void setCheckSelf(boolean checkSelf) {
        this.checkSelf = checkSelf;
    }
}
