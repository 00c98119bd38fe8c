/*
 * Declares one call that sets up permissions for a user, tenant and app key from given role
 * permissions.
 */
package com.drarenor.dap.middleware.iam.support.initialize;

import com.drarenor.dap.middleware.iam.support.remote.domain.RolePermissionVO;

import java.util.List;

public interface AsscInitializeService {
    void initializeAsscPermission(Long userSid, String tenantId, String appKey, List<RolePermissionVO> rolePermissionList);
}
