/*
 * A module and action pair inside a policy target, with its condition values, a self flag, a
 * tenant sid and an action sid that is hidden from JSON.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限目标中的策略实体
 *
 */
public class PolicyTargetAction {

    public PolicyTargetAction() {
    }

    /**
     * Sets only the two ids; conditions stay empty, self stays false and tenantSid stays 0.
     */
    public PolicyTargetAction(String moduleId, String actionId) {
        this();
        this.moduleId= moduleId;
        this.actionId = actionId;
    }

    /**
     * 模块id
     */
    private String moduleId;

    /**
     * 操作id
     */
    private String actionId;

    /**
     * 条件值集合
     */
    private List<PolicyTargetCondition> conditions = new ArrayList<>();

    /**
     * 当前策略是否是用户自己上架的
     */
    private Boolean self = false;

    /**
     * 租户SID
     */
    private Long tenantSid = 0L;


    /**
     * Ignored by Jackson, so JSON never sets or shows it; it stays null until a setter is called.
     */
    @JsonIgnore
    private Long actionSid;


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public List<PolicyTargetCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<PolicyTargetCondition> conditions) {
        this.conditions = conditions;
    }

    public Boolean getSelf() {
        return self;
    }

    public void setSelf(Boolean self) {
        this.self = self;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }
}
