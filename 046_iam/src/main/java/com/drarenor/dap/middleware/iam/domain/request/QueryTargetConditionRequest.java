/*
 * Holds a type plus target, system and action sids, and converts them into a TargetPolicy that is
 * used as a query condition.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;

public class QueryTargetConditionRequest {

    private String type;
    private Long targetSid;
    private Long sysSid;
    private Long actionSid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }

    /**
     * Builds a new TargetPolicy on every call and copies all four fields unchanged, nulls
     * included, so an unset field here stays unset in the condition. No validation happens before
     * the copy.
     */
    public TargetPolicy toCondition() {
        TargetPolicy targetPolicy = new TargetPolicy();
        targetPolicy.setType(type);
        targetPolicy.setTargetSid(targetSid);
        targetPolicy.setSysSid(sysSid);
        targetPolicy.setActionSid(actionSid);
        return targetPolicy;
    }
}
