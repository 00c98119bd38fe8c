/*
 * Declares the cache-clearing and sync operations that run when apps, tenants, users, actions or
 * policies change. The overloads take either string ids or numeric sids. The implementation runs
 * the ...Async methods on Spring's executor, so they return before the work is done.
 */
package com.drarenor.dap.middleware.iam.support.clean;

import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

public interface RefreshCacheService {

    void deletePermissionBySys(String sysId);

    void deletePermissionBySys(long sysSid, String sysId, long tenantSid);

    void deletePermissionBySysAndTenant(String sysId, String tenantId);

    void deletePermissionByTenant(long tenantSid);

    void deletePermissionByUserAndTenant(long userSid, long tenantSid);

    void deletePermissionByUserAndTenant(List<Long> userSids, long tenantSid);

    /**
     * The implementation recognises the type values user, role, org and tenant; any other type
     * clears no keys.
     */
    void deletePermissionByPolicy(long tenantSid, String type, long targetSid, long sysSid);

    /**
     * Clears the permission cache of the action's app, for the action's tenant.
     */
    void deletePermissionByAction(Action action);

    /**
     * 异步的方式
     * @param sysIds
     */
    void deleteCacAuthBySysAsync(List<String> sysIds);

    void deleteSysInTenant(long tenantSid, long sysSid);

    /**
     * 异步的方式
     * @param tenantSid
     * @param tenantName
     */
    void updateImgTenantNameAsync(long tenantSid, String tenantName);

    void updateEocUserNameAsync(User user, String userToken);

    void updateMetadata(User user);
}
