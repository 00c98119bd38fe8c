/*
 * JPA entity tying a resource, given by id and type strings, to one action of one policy in the
 * policy_resource table.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key allows only one resource row per policy and action pair; a second resource for
 * the same pair fails on insert.
 */
@Entity
@Table(name = "policy_resource", uniqueConstraints = @UniqueConstraint(name = "uk_policysid_actionsid", columnNames = {"policy_sid", "action_sid"}))
public class PolicyResource extends BaseEntity {

    // Both sids are primitive longs, so unset values are written as 0.
    @Column(name = "policy_sid")
    private long policySid;

    @Column(name = "action_sid")
    private long actionSid;

    // Resource id and type use default string mappings, with no length or null constraint declared
    // here.
    @Column(name = "resource_id")
    private String resourceId;

    @Column(name = "resource_type")
    private String resourceType;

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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(final String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(final String resourceType) {
        this.resourceType = resourceType;
    }

}
