package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * A tenant user who asked IAM for expiry mails of an app.
 */
@Data
public class AppExpireNotifyUser {
    /**
     * One row per tenant user and goods code.
     */
    private String tenantId;
    private String userId;
    private String userEmail;
    private String goodsCode;
}
