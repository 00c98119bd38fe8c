package com.drarenor.dap.middle.ram.service.core;

/**
 * Evicts individual RAM cache entries, one per lookup kind.
 */
public interface RamCachePurgeService {

    /**
     * 根据TargetId，删除对应的授权
     * @param app
     * @param targetType
     * @param targetId
     */
    void deletePolicyByTargetId(String app, String targetType, String targetId);

    /**
     * 根据PolicyId，删除对应的授权路由
     * @param app
     * @param policyId
     */
    void deleteRouteByPolicyId(String app, String policyId);

    /**
     * 根据PolicyType，删除对应的授权路由
     * @param app
     * @param policyType
     */
    void deleteRouteByPolicyType(String app, String policyType);

    /**
     * Evicts the cached policies resolved for one app, method and path.
     */
    void deletePolicyByPath(String app, String method, String path);

    /**
     * 根据App，删除该应用的路由
     *
     * @param app
     */
    void deleteRouteByApp(String app);
}
