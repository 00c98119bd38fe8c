/*
 * A BaseNode subclass used in tree building that adds a string value and the sid of an action,
 * both null until set.
 */
package com.drarenor.dap.middleware.iam.domain.sys.tree;

public class ConditionNode extends BaseNode {
    private String value;
    private Long actionSid;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }
}
