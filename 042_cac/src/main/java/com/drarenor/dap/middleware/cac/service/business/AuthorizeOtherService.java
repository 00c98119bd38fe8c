/*
 * Declares tenant and authorization lookups beyond purchase management. These cover tenant listing
 * (exact or fuzzy, and paged), goods codes and goods info for a tenant, tenants by a system sid,
 * app times for authorized users, a user's current strategy, and a tenant's simplified
 * authorizations. It also declares one write path, expireModules, driven by a MigrateAppVO. Only
 * signatures are given, so behavior lives in implementations.
 */
package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.AppInfo;
import com.drarenor.dap.middleware.cac.domain.AuthorizationSimplifiedVO;
import com.drarenor.dap.middleware.cac.domain.CurrentStrategyVO;
import com.drarenor.dap.middleware.cac.domain.MigrateAppVO;
import com.drarenor.dap.middleware.cac.domain.QueryPageTenantVO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.domain.Page;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface AuthorizeOtherService {
    /**
     * 获取所有租户信息
     *
     * @param tenantId
     * @return
     */
    List<TenantVO> findTenants(String tenantId, boolean isExact);


    /**
     * Takes a tenant and an app id and returns goods codes as plain strings.
     */
    List<String> findGoodsCode(String tenantId, String appId);

    /**
     * Keyed by goods id rather than app id, unlike findGoodsCode, and returns SysVO records.
     */
    List<SysVO> findGoodsInfo(String tenantId, String goodsId);

    /**
     * Looks up remote TenantInfo records from a single system sid string.
     */
    List<TenantInfo> findTenantsByIsvApps(String sysSid);

    /**
     * 获取在应用实体中添加了用户对象的应用时间
     *
     * @param tenantId
     * @return
     */
    List<AppInfo> findAuthUsersInApps(String tenantId, List<String> appIds);

    /**
     * 用户策略
     *
     * @param userId
     * @param tenantId
     * @return
     */
    CurrentStrategyVO getCurrentStrategy(String userId, String tenantId);

    /**
     * 根据租户ID查询租户授权
     * 
     * @param tenantId
     */
    List<AuthorizationSimplifiedVO> findTenantAuth(String tenantId);

    /**
     * 应用迁移
     *
     * @param migrateAppVO
     */
    void expireModules(MigrateAppVO migrateAppVO);

  /**
   * 分页获取所有租户信息
   *
   * @return
   */
  PageSerializable<TenantVO> findTenants(Page page, QueryPageTenantVO queryPageTenant);

}
