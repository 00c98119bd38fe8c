/*
 * Describes one table bound to an action id for data policies, holding the table id and the table
 * name in three variants. The unique key on action_id and table_id lets each table be bound only
 * once per action. DataPolicySchemaField rows carry a schema_sid column that refers to a schema
 * row like this one.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "datapolicyschema",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_datapolicyschema_actionid_tableid",
                columnNames = {"action_id","table_id"}
        )})
public class DataPolicySchema extends BaseEntity {

    // Every text column here is NOT NULL. The ids hold at most 40 characters and the names at most
    // 100.
    @Column(name = "action_id",columnDefinition = "varchar(40) NOT NULL COMMENT '设定作业'")
    private String actionId;

    @Column(name = "table_id",columnDefinition = "varchar(40) NOT NULL COMMENT '绑定表id'")
    private String tableId;

    @Column(name = "table_name",columnDefinition = "varchar(100) NOT NULL COMMENT '绑定表名称'")
    private String tableName;

    @Column(name = "table_name_tw",columnDefinition = "varchar(100) NOT NULL COMMENT '繁体表名称'")
    private String tableNameTW;

    @Column(name = "table_name_us",columnDefinition = "varchar(100) NOT NULL COMMENT '英文表名称'")
    private String tableNameUS;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableNameTW() {
        return tableNameTW;
    }

    public void setTableNameTW(String tableNameTW) {
        this.tableNameTW = tableNameTW;
    }

    public String getTableNameUS() {
        return tableNameUS;
    }

    public void setTableNameUS(String tableNameUS) {
        this.tableNameUS = tableNameUS;
    }

    // JPA needs this no-argument constructor to instantiate the entity when it loads rows.
    public DataPolicySchema(){}

    // Sets all five columns in one call and checks nothing, so a null argument is rejected only
    // when the NOT NULL columns are written.
    public DataPolicySchema(String actionId, String tableId, String tableName, String tableNameTW, String tableNameUS) {
        this.actionId = actionId;
        this.tableId = tableId;
        this.tableName = tableName;
        this.tableNameTW = tableNameTW;
        this.tableNameUS = tableNameUS;
    }
}
