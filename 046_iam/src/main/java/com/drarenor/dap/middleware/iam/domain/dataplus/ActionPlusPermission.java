/*
 * Describes a permission on one action, with its target conditions and the resource id and type it
 * applies to, and converts itself into a TargetPolicy.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;

import java.util.ArrayList;
import java.util.List;

public class ActionPlusPermission {

    private Long actionSid;
    private List<TargetCondition> conditionValue;
    private String resourceId;
    private String resourceType;

    public ActionPlusPermission() {
        // Starts the condition list empty rather than null, so callers can add to it straight
        // away; setConditionValue can still replace it with null.
        this.conditionValue = new ArrayList<>();
    }

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }

    public List<TargetCondition> getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(List<TargetCondition> conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Copies only the action sid and the conditions; resourceId and resourceType are not carried
     * into the policy. The conditions go over as this object's own list reference.
     */
    public TargetPolicy toTargetPolicy() {
        TargetPolicy targetPolicy = new TargetPolicy();
        targetPolicy.setActionSid(this.actionSid);
        targetPolicy.setConditionValue(this.conditionValue);

        return targetPolicy;
    }
}
