/*
 * Declares the cached lookups the IAM module uses for users, tenants, systems, platforms, metadata
 * and permission trees. Each method takes sids or string ids and returns entities, value objects
 * or permission nodes. Its eviction method removes a cached user.
 */
package com.drarenor.dap.middleware.iam.support.cache;

import com.drarenor.dap.middleware.iam.domain.app.ActionTenantVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;

import java.util.List;

public interface CommonCacheService {

    List<UserMetadataVO> getMetadata(long tenantSid, long userSid);

    /**
     * Reports whether a system with this id belongs to the tenant with this string id.
     */
    boolean existsBySysIdAndTenantId(String sysId, String tenantId);

    Sys getSysById(String sysId);

    List<String> getSysByPlatformId(String platformId);

    List<String> getPlatformSysBySysId(String sysId);

    List<SysWithPlatformVO> getPlatformSysInSysIds(List<String> sysIds);

    User getUserBySid(long userSid);

    /**
     * Removes the cached user for this sid so the next getUserBySid reads fresh data.
     */
    void deleteUserCacheBySid(long userSid);

    Tenant getTenantBySid(long tenantSid);

    UserInTenant getUserInTenant(long tenantSid, long userSid);

    SysInTenant getSysInTenant(String sysId, Long tenantSid);

    /**
     * Returns the whole permission tree of a system, without tenant filtering.
     */
    SysNode getSysTree(long sysSid);

    /**
     * Returns the actions and conditions that apply to one tenant within a system.
     */
    List<ActionNode> getSysTree(long sysSid, long tenantSid);

    List<ActionTenantVO> getActionTenant(long sysSid);
}
