package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.Data;

/**
 * The sys within a policy; the primitive sid reads 0 when unset.
 */
@Data
public class PolicySys {
    private long sid;
    private String id;
    private String name;
}
