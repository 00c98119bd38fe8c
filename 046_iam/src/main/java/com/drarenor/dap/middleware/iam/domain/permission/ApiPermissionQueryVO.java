package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whose API permissions in which app are asked for.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiPermissionQueryVO {
    /**
     * The all-args constructor takes userId, tenantId and appId in this order.
     */
    private String userId;
    private String tenantId;
    private String appId;
}
