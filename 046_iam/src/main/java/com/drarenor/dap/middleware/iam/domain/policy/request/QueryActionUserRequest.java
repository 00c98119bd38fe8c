/*
 * Collects module id, action id, self flag and tenant sid for an action query and maps them onto a
 * PolicyTargetAction. Defaults of false and 0 apply until the setters change them.
 */
package com.drarenor.dap.middleware.iam.domain.policy.request;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;

public class QueryActionUserRequest {

    private String moduleId;

    private String actionId;

    private Boolean self = false;

    private Long tenantSid = 0L;

    /**
     * Copies the current field values into a new PolicyTargetAction. Later setter calls on this
     * request do not reach a PolicyTargetAction built earlier.
     */
    public PolicyTargetAction of(){
        PolicyTargetAction policyTargetAction = new PolicyTargetAction();
        policyTargetAction.setModuleId(moduleId);
        policyTargetAction.setActionId(actionId);
        policyTargetAction.setSelf(self);
        policyTargetAction.setTenantSid(tenantSid);
        return policyTargetAction;
    }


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

}
