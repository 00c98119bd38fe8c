/*
 * Link row that joins one grant to one policy by their sids, on top of the shared BaseEntity
 * fields.
 */
package com.drarenor.dap.middle.ram.entity;

public class GrantPolicy extends BaseEntity {

    /**
     * Primitive long, so an unset sid reads 0.
     */
    private long grantSid;
    private long policySid;

    public long getGrantSid() {
        return grantSid;
    }

    public void setGrantSid(long grantSid) {
        this.grantSid = grantSid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }
}
