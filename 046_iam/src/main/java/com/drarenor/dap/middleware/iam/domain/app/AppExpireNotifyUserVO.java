package com.drarenor.dap.middleware.iam.domain.app;

import lombok.Data;

/**
 * One tenant user to notify about goodsCode, together with the user's email.
 */
@Data
public class AppExpireNotifyUserVO {
    private String tenantId;
    private String goodsCode;
    private String userId;
    private String userName;
    private String userEmail;
}
