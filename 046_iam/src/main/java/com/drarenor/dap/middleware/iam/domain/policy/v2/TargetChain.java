package com.drarenor.dap.middleware.iam.domain.policy.v2;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A policy target (user, role or org) with its org path uri.
 */
@Data
@NoArgsConstructor
public class TargetChain {
    private long sid;
    private String uri;
    private long orgSid;

    /**
     * Leaves orgSid at 0 for callers that have only the target and its uri.
     */
    public TargetChain(long sid, String uri) {
        this.sid = sid;
        this.uri = uri;
    }
}
