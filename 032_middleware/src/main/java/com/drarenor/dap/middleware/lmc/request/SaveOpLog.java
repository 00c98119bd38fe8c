package com.drarenor.dap.middleware.lmc.request;

import com.drarenor.dap.middleware.lmc.internal.model.entity.ChangeInfo;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Body of LMC's POST /api/lmc/v1/oplog.
 */
public class SaveOpLog {
    /**
     * Every field may be left null; nothing here checks them, so callers must fill what LMC needs.
     * Jackson takes the JSON property names from these getter and setter names, so renaming one
     * renames the field in the request body.
     */
    private String appId;
    private String moduleId;
    private String actId;
    private String actionId;
    private String operationType;
    private String source;
    private String primaryKey;
    private String primaryName;
    private String editUserId;
    private String editUserName;
    private String editPlace;
    /**
     * How this is written as text depends on the mapper that sends the body; with JsonUtils it
     * becomes "yyyy-MM-dd HH:mm:ss".
     */
    private LocalDateTime editTime;
    private String remark;
    private String operationObject;
    private String tenantId;
    private String tenantName;
    /**
     * The list is stored and returned as given, not copied. Changes the caller makes to it after
     * setting it show up in the body that is sent.
     */
    private List<ChangeInfo> changeInfoList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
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

    public String getEditPlace() {
        return editPlace;
    }

    public void setEditPlace(String editPlace) {
        this.editPlace = editPlace;
    }

    public LocalDateTime getEditTime() {
        return editTime;
    }

    public void setEditTime(LocalDateTime editTime) {
        this.editTime = editTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperationObject() {
        return operationObject;
    }

    public void setOperationObject(String operationObject) {
        this.operationObject = operationObject;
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

    public List<ChangeInfo> getChangeInfoList() {
        return changeInfoList;
    }

    public void setChangeInfoList(List<ChangeInfo> changeInfoList) {
        this.changeInfoList = changeInfoList;
    }
}
