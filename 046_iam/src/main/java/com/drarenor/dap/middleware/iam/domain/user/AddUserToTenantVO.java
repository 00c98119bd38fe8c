package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * Org and role ids arrive as single strings, not as lists.
 */
@Data
public class AddUserToTenantVO {
    private String appId;
    private String orgIds;
    private String roleIds;
}
