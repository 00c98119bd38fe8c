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
     * Returns the pattern registry of the routes of the group policies of this type within the app.
     */
    MappingRegistry getPattern(String app, String appId, String policyType);

    /**
     * 根据路由规则，查询匹配的RAM权限清单
     * @param app
     * @param appId
     * @param policyType
     * @param targetType
     * @param targetId
     * @return
     */
    Statement getPolicyRoute(String app, String appId, String policyType, String targetType, String targetId);

    /**
     * 根据路由规则，查询匹配的用户、用户组
     * @param app
     * @param targetType
     * @param method
     * @param path
     * @return
     */
    List<PolicyGrantVO> findGrantsByRoute(String app, String targetType, String method, String path);

    /**
     * Reports whether the target holds a group grant of the given policy.
     */
    boolean existGrant(String app, String targetType, String policyId, String targetId);
}
