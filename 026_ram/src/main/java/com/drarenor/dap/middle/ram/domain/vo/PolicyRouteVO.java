package com.drarenor.dap.middle.ram.domain.vo;

/**
 * A policy-route link with the route and the policy id.
 */
public class PolicyRouteVO extends RouteVO {

    /**
     * policySid and routeSid are the two ends of the link; the other route fields and the route's
     * method and path come from RouteVO.
     */
    private long policySid;
    private long routeSid;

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
}
