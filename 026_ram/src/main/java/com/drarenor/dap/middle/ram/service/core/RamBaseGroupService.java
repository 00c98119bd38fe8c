package com.drarenor.dap.middle.ram.service.core;

import com.drarenor.dap.middle.ram.domain.Statement;
import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;

import java.util.List;

/**
 * Route-based RAM lookups for the group-level variant of policies.
 */
public interface RamBaseGroupService {

    /**
     * Returns the pattern registry used to match this method and path within the app.
     */
    MappingRegistry getPattern(String app, String method, String path);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param method
     * @param path
     * @param policyType
     * @param targetId
     * @return
     */
    Statement getPolicyRoute(String app, String method, String path, String policyType, String targetId);

    /**
     * 根据路由规则，查询匹配的用户、用户组
     * @param app
     * @param method
     * @param path
     * @param policyType
     * @return
     */
    List<PolicyGrantVO> findGrantsByRoute(String app, String method, String path, String policyType);

    /**
     * Reports whether any grant matches the route for the given policy type.
     */
    boolean existGrant(String app, String method, String path, String policyType);
}
