package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.Data;

/**
 * A user a policy is attached to; its sid may be null.
 */
@Data
public class PolicyAttachedUser {
    private Long sid;
    private String id;
    private String name;
}
