/*
 * Mutable holder for adding a policy: a type string, two numeric sids and three separate
 * permission lists for actions, resources and data. No field is validated or defaulted, so any of
 * them may arrive null.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.domain.dataplus.ActionPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourcePermission;

import java.util.List;

public class DataPlusPolicyAddRequest {

    /**
     * Any string is stored as given; no allowed values are enforced here.
     */
    private String type;
    private Long targetSid;
    private Long sysSid;
    /**
     * None of the three lists is initialised, so a missing list is null rather than empty, and
     * each list reference is stored without copying.
     */
    private List<ActionPlusPermission> actionPermission;
    private List<ResourcePermission> resourcePermission;
    private List<DataPlusPermission> dataPermission;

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

    public List<ActionPlusPermission> getActionPermission() {
        return actionPermission;
    }

    public void setActionPermission(List<ActionPlusPermission> actionPermission) {
        this.actionPermission = actionPermission;
    }

    public List<ResourcePermission> getResourcePermission() {
        return resourcePermission;
    }

    public void setResourcePermission(List<ResourcePermission> resourcePermission) {
        this.resourcePermission = resourcePermission;
    }

    public List<DataPlusPermission> getDataPermission() {
        return dataPermission;
    }

    public void setDataPermission(List<DataPlusPermission> dataPermission) {
        this.dataPermission = dataPermission;
    }
}
