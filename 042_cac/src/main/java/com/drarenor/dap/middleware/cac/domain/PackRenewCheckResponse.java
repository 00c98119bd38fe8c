/*
 * Result of a renewal check that pairs a flag saying whether renewal is allowed with a
 * DenyRenewReasonEnum reason. The constructor sets both values together. Because the flag is a
 * boxed Boolean, it can also hold null.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.enumeration.DenyRenewReasonEnum;

public class PackRenewCheckResponse {
    /**
     * 是否允许续租
     */
    private Boolean allowRenew;
    /**
     * 如果不允许续租，拒绝的原因
     */
    private DenyRenewReasonEnum denyReason;

    public PackRenewCheckResponse(Boolean allowRenew, DenyRenewReasonEnum denyReason) {
        this.allowRenew = allowRenew;
        this.denyReason = denyReason;
    }

    public Boolean getAllowRenew() {
        return allowRenew;
    }

    public void setAllowRenew(Boolean allowRenew) {
        this.allowRenew = allowRenew;
    }

    public DenyRenewReasonEnum getDenyReason() {
        return denyReason;
    }

    public void setDenyReason(DenyRenewReasonEnum denyReason) {
        this.denyReason = denyReason;
    }
}
