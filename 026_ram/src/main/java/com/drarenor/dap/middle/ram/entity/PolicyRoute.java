/*
 * Link row that binds one policy to one route by their sids, with a boolean effect flag for that
 * pairing.
 */
package com.drarenor.dap.middle.ram.entity;

public class PolicyRoute extends BaseEntity {

    private long policySid;
    private long routeSid;
    /**
     * Primitive boolean, so the flag stays false until setEffect(true) is called.
     */
    private boolean effect;

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }

    public long getRouteSid() {
        return routeSid;
    }

    public void setRouteSid(long routeSid) {
        this.routeSid = routeSid;
    }

    public boolean isEffect() {
        return effect;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
    }
}
