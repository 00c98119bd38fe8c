package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.ApiPermission;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * Looks up and deletes API permissions by the string ids of user, tenant and app, not by sids.
 */
public interface ApiPermissionCrudService extends EntityWithUnionKeyManagerService<ApiPermission> {

    List<ApiPermissionQueryResultVO> getApiPermissionsByUserIdAndTenantIdAndAppId(String userId, String tenantId, String appId);

    void deleteApiPermissionsByUserIdAndTenantIdAndAppId(String userId, String tenantId, String appId);
}
