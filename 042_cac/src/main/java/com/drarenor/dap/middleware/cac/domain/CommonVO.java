package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Name and test flag of a tenant (IAM tenant simple).
 */
@Data
public class CommonVO {
    private String id;
    private String name;
    /**
     * Boxed, so a tenant without the flag reads null.
     */
    private Boolean testTenant;
}
