package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The data permissions of a user on the APIs of an app.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiPermissionVO {
    private String userId;
    private String tenantId;
    private String appId;
    /**
     * Untyped entries, so any permission shape fits; the constructor takes userId, tenantId, appId
     * and then this list.
     */
    private List<Object> dataPermissions;
}
