package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A temporary token with the user, tenant and app it is for.
 */
@Data
public class LoginByTempTokenVO {
    private String appId;
    private String tempToken;
    private String tenantId;
    private String userId;
}
