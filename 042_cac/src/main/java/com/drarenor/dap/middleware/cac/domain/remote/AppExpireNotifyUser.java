package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A user of a tenant who gets expiry and usage notices of a goods (IAM).
 */
@Data
public class AppExpireNotifyUser {
    private String tenantId;
    private String goodsCode;
    private String userId;
    /**
     * The address that the notices go to.
     */
    private String userEmail;
}
