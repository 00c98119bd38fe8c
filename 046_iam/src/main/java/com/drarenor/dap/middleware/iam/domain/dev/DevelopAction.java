/*
 * Action definition that adds a module id, parent link, auth flag, remarks and a list of
 * DevelopCondition to the name fields of DevelopLanguage. generateEntity builds a new DevAction,
 * giving it a fresh SnowFlake sid and copying the single name into all four language columns.
 * updateEntity writes the name only into the column for one language tag, then refreshes the auth
 * flag and modify fields. Both methods read name, so it needs to be set first, for example by
 * setName or toLanguage; if it is null, the columns receive null.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.List;

public class DevelopAction extends DevelopLanguage {
    private String id;
    private String moduleId;
    private Long parentSid;
    private String parentId;
    private Boolean regardlessAuth;
    private String remarks;
    /**
     * Starts as an empty list, not null, so callers can add conditions without a null check.
     */
    private List<DevelopCondition> condition = new ArrayList<>();


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public List<DevelopCondition> getCondition() {
        return condition;
    }

    public void setCondition(List<DevelopCondition> condition) {
        this.condition = condition;
    }

    public Long getParentSid() {
        return parentSid;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Boolean getRegardlessAuth() {
        return regardlessAuth;
    }

    public void setRegardlessAuth(Boolean regardlessAuth) {
        this.regardlessAuth = regardlessAuth;
    }

    public String getRemarks() {

        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Only id, name, the given module sid and the auth flag are written. moduleId, parentSid,
     * parentId, remarks and condition are not copied to the entity.
     */
    public DevAction generateEntity(Long devModuleSid) {
        DevAction action = new DevAction();
        // Each call draws a new sid, so calling twice builds two entities with different keys.
        action.setSid(SnowFlake.getInstance().newId());
        action.setId(this.getId());
        action.setNameCN(this.getName());
        action.setNameTW(this.getName());
        action.setNameUS(this.getName());
        action.setNameVN(this.getName());
        action.setDevModuleSid(devModuleSid);
        // Stored as true only when the field is set to true; null or false is saved as false.
        action.setRegardlessAuth(Boolean.TRUE.equals(regardlessAuth));
        return action;
    }

    /**
     * The tag match is exact and case-sensitive. For example, "en-US" sets only nameUS, while
     * "en-us", "zh-CN" or null all fall through to nameCN.
     */
    public void updateEntity(String language, DevAction devAction) {
        if ("zh-TW".equals(language)) {
            devAction.setNameTW(this.getName());
        } else if ("en-US".equals(language)) {
            devAction.setNameUS(this.getName());
        }else if ("vi-VN".equals(language)){
            devAction.setNameVN(this.getName());
        } else {
            devAction.setNameCN(this.getName());
        }
        // Same rule as generateEntity: only a true value stores true.
        devAction.setRegardlessAuth(Boolean.TRUE.equals(regardlessAuth));
        EntityUtils.setModifyFields(devAction);
    }
}
