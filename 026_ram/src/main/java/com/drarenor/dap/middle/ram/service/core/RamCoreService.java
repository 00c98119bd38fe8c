package com.drarenor.dap.middle.ram.service.core;

import com.drarenor.dap.middle.ram.domain.Statement;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;

import java.util.List;

/**
 * Core RAM lookups that resolve routes to policies and to their targets.
 */
public interface RamCoreService {

    /**
     * Pattern registry covering every route of the app, across all methods.
     */
    MappingRegistry getPattern(String app);

    /**
     * Narrows the registry to the routes of a single policy type.
     */
    MappingRegistry getPattern(String app, String policyType);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param policyIds
     * @return
     */
    Statement getPolicyRoute(String app, List<String> policyIds);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param policyType
     * @param method
     * @param path
     * @return
     */
    Statement getPolicyRoute(String app, String policyType, String method, String path);

    /**
     * 根据路由规则，查询匹配的RAM 权限
     * @param app
     * @param policyType
     * @param method
     * @param path
     * @return
     */
    List<String> findPolicyIdByRoute(String app, String policyType, String method, String path);

    /**
     * As findPolicyIdByRoute, for a request path: first finds the route pattern it falls under.
     */
    List<String> findPolicyId(String app, String policyType, String method, String path);

    /**
     * 根据路由规则，查询匹配的用户、用户组
     * @param app
     * @param policyType
     * @param targetType
     * @param method
     * @param path
     * @return
     */
    List<String> findTargetIdByRoute(String app, String policyType, String targetType, String method, String path);

    /**
     * 根据Policy，查询对应的用户、用户组
     * @param app
     * @param targetType
     * @param policyId
     * @return
     */
    List<String> findTargetByPolicyId(String app, String targetType, String policyId);
}
