/*
 * Holds a type, a target sid and one string resource id, the same shape as
 * DataPlusPolicyFindRequest. No field is validated or defaulted, so each may be null.
 */
package com.drarenor.dap.middleware.iam.domain.request;

public class ResourcePolicyDelRequest {

    private String type;
    private Long targetSid;
    private String resourceId;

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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
