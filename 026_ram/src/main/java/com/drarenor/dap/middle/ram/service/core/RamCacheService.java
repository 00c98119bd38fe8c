package com.drarenor.dap.middle.ram.service.core;

import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.Policy;

/**
 * Cache invalidation hooks, called when grants, policies or routes change.
 */
public interface RamCacheService {

    /**
     * 删除授权
     * @param grant
     */
    void grantRemove(Grant grant);

    /**
     * 变更绑定、解绑
     * @param grantSid
     */
    void grantPolicyChange(long grantSid);

    /**
     * 删除权限
     * @param policy
     */
    void policyRemove(Policy policy);

    /**
     * 变更路由权限
     * @param policySid
     * @param routeSid
     */
    void policyRouteChange(long policySid, long routeSid);

    /**
     * 变更路由
     * @param routeSid
     */
    void routeChange(String routeSid);
}
