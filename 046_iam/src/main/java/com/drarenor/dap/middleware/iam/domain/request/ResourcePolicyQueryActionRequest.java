/*
 * Holds a type, a target sid and a list of resource ids, so one request can cover several
 * resources. The list is not initialised, so when it is not supplied it stays null rather than
 * empty.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import java.util.List;

public class ResourcePolicyQueryActionRequest {

    private String type;
    private Long targetSid;
    private List<String> resourceIds;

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

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }
}
