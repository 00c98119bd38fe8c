package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * Asks for a temporary token for a user, tenant and app.
 */
@Data
public class QueryTempUserTokenVO {
    private String appId;
    private String tenantId;
    private String userId;
}
