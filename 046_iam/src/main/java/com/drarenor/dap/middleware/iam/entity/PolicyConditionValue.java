/*
 * JPA entity holding the condition JSON text for one action within one policy, in the
 * policyconditionvalue table.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * One row per (policy_sid, action_sid) pair.
 */
@Entity
@Table(name = "policyconditionvalue", uniqueConstraints = @UniqueConstraint(name = "uk_policyconditionvalue_policysid_actionsid", columnNames = {"policy_sid", "action_sid" }))
public class PolicyConditionValue extends BaseEntity {

    @Column(name = "policy_sid", nullable = false, columnDefinition = "BIGINT(20)")
    private long policySid;

    @Column(name = "action_sid", nullable = false)
    private long actionSid;

    // Nullable TEXT column, so a missing condition is stored as NULL.
    @Column(name = "condition_value", columnDefinition = "TEXT NULL DEFAULT NULL COMMENT '条件值json'")
    private String conditionValue;

    // Builds a key from the same two columns as the unique constraint. For example, policySid 12
    // and actionSid 7 give "12-7", so entities with equal keys would clash on insert.
    public String uniqueKey() {
        return policySid + "-" + actionSid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(final long policySid) {
        this.policySid = policySid;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(final long actionSid) {
        this.actionSid = actionSid;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(final String conditionValue) {
        this.conditionValue = conditionValue;
    }

}
