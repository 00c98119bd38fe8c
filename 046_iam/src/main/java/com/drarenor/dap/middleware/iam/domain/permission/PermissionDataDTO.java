package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;

import java.util.List;

import lombok.Data;

@Data
public class PermissionDataDTO {
    private String actionId;
    private String devAppId;
    private String devAppName;
    private String moduleId;
    /**
     * The previous roles (oldRoles) and the new roles side by side; tenantSid reads 0 when unset.
     */
    private List<RoleInfo> oldRoles;
    private List<RoleInfo> roles;
    private String sysId;
    private long tenantSid;
}
