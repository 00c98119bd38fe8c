/*
 * Flat holder pairing an action, given by sid, id and name, with a resource id and a raw condition
 * value, plus a system sid, a type and a target sid.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

public class ResourceCondition {

    private Long sysSid;

    /**
     * A plain String rather than one of this package's enums, so any value is accepted unchecked.
     */
    private String type;

    private Long targetSid;

    private Long actionSid;

    private String actionId;

    private String actionName;

    private String resourceId;

    /**
     * Kept as unparsed text; if it holds a JSON array of table and fields objects,
     * DataPlusFieldFilterVO.get turns it into field filters.
     */
    private String conditionValue;

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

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

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }
}
