/*
 * Holds the key fields for removing a policy: a type string plus target, system and action sids.
 * All are boxed values with no checks, so each may be null.
 */
package com.drarenor.dap.middleware.iam.domain.request;

public class DataPlusPolicyDelRequest {

    private String type;
    private Long targetSid;
    private Long sysSid;
    /**
     * This field is not in the add request, which carries its per-action permissions as a list
     * instead.
     */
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
}
