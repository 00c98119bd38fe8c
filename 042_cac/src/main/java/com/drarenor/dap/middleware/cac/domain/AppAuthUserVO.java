package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * Tenant with its apps about to expire and their users.
 */
@Data
public class AppAuthUserVO {
    private String tenantId;
    private String tenantName;
    /**
     * For each app, the user ids authorized under this tenant.
     */
    private List<AppInfo> apps;
}
