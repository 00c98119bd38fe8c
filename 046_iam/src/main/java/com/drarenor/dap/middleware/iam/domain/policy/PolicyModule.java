package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.Data;

/**
 * A module within a policy; the primitive sid reads 0 when unset.
 */
@Data
public class PolicyModule {
    private String id;
    private long sid;
    private String name;
}
