package com.drarenor.dap.middleware.omc.support.tsign.domain;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * A change record posted to LMC: the action, the primary key it touched, who changed it and when,
 * a remark and an optional list of changed fields.
 */
public class ChangeLogVO {

    private String source;
    private String actionId;
    private String editUserId;
    private String editUserName;
    private LocalDateTime editTime;
    /**
     * May stay null. Obsolete pre-order records set only the remark.
     */
    private List<Map<String,Object>> changeInfoList;
    private String remark;
    private String primaryKey;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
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

    public LocalDateTime getEditTime() {
        return editTime;
    }

    public void setEditTime(LocalDateTime editTime) {
        this.editTime = editTime;
    }

    public List<Map<String,Object>> getChangeInfoList() {
        return changeInfoList;
    }

    public void setChangeInfoList(List<Map<String,Object>> changeInfoList) {
        this.changeInfoList = changeInfoList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
