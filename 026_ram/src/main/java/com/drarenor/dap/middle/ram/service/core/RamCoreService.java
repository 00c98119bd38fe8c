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
     * Narrows the registry to routes of a single HTTP method.
     */
    MappingRegistry getPattern(String app, String method);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param routes
     * @return
     */
    Statement getPolicyRoute(String app, List<String> routes);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param method
     * @param path
     * @param appap
     * @return
     */
    Statement getPolicyRoute(String app, String method, String path, String appap);

    /**
     * 根据路由规则，查询匹配的RAM 权限
     * @param app
     * @param method
     * @param path
     * @param appap
     * @return
     */
    List<String> findPolicyIdByRoute(String app, String method, String path, String appap);

    /**
     * Has the same parameters as findPolicyIdByRoute; callers should check which one fits before
     * switching.
     */
    List<String> findPolicyId(String app, String method, String path, String appap);

    /**
     * 根据路由规则，查询匹配的用户、用户组
     * @param app
     * @param method
     * @param path
     * @param policyType
     * @return
     */
    List<String> findTargetIdByRoute(String app, String method, String path, String policyType, String subApp);

    /**
     * 根据Policy，查询对应的用户、用户组
     * @param app
     * @param policyType
     * @param policyId
     * @return
     */
    List<String> findTargetByPolicyId(String app, String policyType, String policyId);
}
