package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * One user with the tenant it is seen in, plus its language.
 */
@Data
public class UserAndTenantSimpleInfo {
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
    private String email;
    private String language;
}
