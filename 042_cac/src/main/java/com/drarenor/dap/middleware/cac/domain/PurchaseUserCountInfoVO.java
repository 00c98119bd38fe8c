package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * A counted user with the details IAM gives.
 */
@Data
public class PurchaseUserCountInfoVO {
    private String tenantId;
    private String userId;
    private String userName;
    private String email;
    private Boolean testTenant;

    /**
     * Copies only the details IAM supplies; tenantId and userId on this object stay unchanged.
     */
    public void generate(PurchaseUserCountInfoVO info) {
        this.userName = info.getUserName();
        this.email = info.getEmail();
        this.testTenant = info.getTestTenant();
    }
}
