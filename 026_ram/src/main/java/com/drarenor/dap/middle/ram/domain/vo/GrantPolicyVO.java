package com.drarenor.dap.middle.ram.domain.vo;

/**
 * A grant-policy link with the grant target and the policy id.
 */
public class GrantPolicyVO extends GrantVO {

    /**
     * Primitive, so an unset sid reads as 0, unlike GrantVO's boxed sid.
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
