package com.drarenor.dap.middleware.omc.domain.changelog;

import java.util.List;
import java.util.Map;

/**
 * A change-log entry: who edited which table and row, from where, with the values before and
 * after.
 */
public class ModifiedInfoDTO {

    private String actionId;
    private String editPlace;
    private String editUserId;
    private String editUserName;
    /**
     * Each entry is a map of strings to strings, and this class fixes no keys for it.
     */
    private List<Map<String,String>> logFieldList;
    /**
     * originJson and modifyJson map field names to values before and after the edit. Values are
     * Object, so nested maps and lists pass through unchanged.
     */
    private Map<String,Object> originJson;
    private Map<String,Object> modifyJson;
    /**
     * primaryKeyList and primaryKey are separate fields, and neither is derived from the other.
     */
    private List<Map<String,String>> primaryKeyList;
    private String remark;
    private String source;
    private String tableName;
    private String tenantId;
    private String tenantName;
    private String primaryKey;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getEditPlace() {
        return editPlace;
    }

    public void setEditPlace(String editPlace) {
        this.editPlace = editPlace;
    }

    public String getEditUserId() {
        return editUserId;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public String getEditUserName() {
        return editUserName;
    }

    public void setEditUserName(String editUserName) {
        this.editUserName = editUserName;
    }

    public List<Map<String,String>> getLogFieldList() {
        return logFieldList;
    }

    public void setLogFieldList(List<Map<String,String>> logFieldList) {
        this.logFieldList = logFieldList;
    }

    public Map<String,Object> getOriginJson() {
        return originJson;
    }

    public void setOriginJson(Map<String,Object> originJson) {
        this.originJson = originJson;
    }

    public Map<String,Object> getModifyJson() {
        return modifyJson;
    }

    public void setModifyJson(Map<String,Object> modifyJson) {
        this.modifyJson = modifyJson;
    }

    public List<Map<String,String>> getPrimaryKeyList() {
        return primaryKeyList;
    }

    public void setPrimaryKeyList(List<Map<String,String>> primaryKeyList) {
        this.primaryKeyList = primaryKeyList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
