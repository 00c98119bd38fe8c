package com.drarenor.dap.middle.ram.service.core.impl;

import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.Statement;
import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.core.RamBaseGroupService;
import com.drarenor.dap.middle.ram.service.executor.RamGrantExecutor;
import com.drarenor.dap.middle.ram.service.executor.RamGroupGrantExecutor;
import com.drarenor.dap.middle.ram.service.executor.RamGroupPolicyExecutor;
import com.drarenor.dap.middle.ram.service.executor.simple.RamGrantSimpleExecutor;
import com.drarenor.dap.middle.ram.service.executor.simple.RamGroupGrantSimpleExecutor;
import com.drarenor.dap.middle.ram.service.executor.simple.RamGroupPolicySimpleExecutor;
import com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder;
import com.drarenor.dap.middle.ram.support.cache.LocalCacheHolder;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * RAM lookups of the API policies (the group policies: categories ApiAccess, ApiAuth, ApiSubscribe).
 * The tenants subscribed to a group hold the policy {@code api:group:<group sid>}.
 */
@Service
public class RamBaseGroupServiceImpl implements RamBaseGroupService {

    /**
     * Built once and passed as the second argument to every registry that getPattern returns.
     */
    private final MappingRegistry root = new MappingRegistry();

    private final RamGroupPolicyExecutor groupPolicyExecutor;

    private final RamGroupGrantExecutor groupGrantExecutor;

    private final RamGrantExecutor grantExecutor;

    private final DapEnv dapEnv;

    public RamBaseGroupServiceImpl(RamExecutorMapper ramExecutorMapper, DapEnv dapEnv) {
        // The executors are built here over the one mapper instead of being injected.
        this.groupPolicyExecutor = new RamGroupPolicySimpleExecutor(ramExecutorMapper);
        this.groupGrantExecutor = new RamGroupGrantSimpleExecutor(ramExecutorMapper);
        this.grantExecutor = new RamGrantSimpleExecutor(ramExecutorMapper);
        this.dapEnv = dapEnv;
    }

    /**
     * The routes of the group policies of this type.
     */
    @Override
    public MappingRegistry getPattern(String app, String appId, String policyType) {
        // appId is not used. A new registry is built on every call from the routes of the group
        // policies of policyType in app.
        return new MappingRegistry(groupPolicyExecutor.findGroupRouteByPolicyType(app, policyType), root);
    }

    /**
     * The routes of the group policies of this type granted to the target.
     */
    @Override
    public Statement getPolicyRoute(String app, String appId, String policyType, String targetType, String targetId) {
        // The key combines this deployment's app name, the target app, the target type and the
        // target id. Grant and policy changes drop it through
        // RamCachePurgeService.deletePolicyByTargetId.
        String key = CacheKeyBuilder.getPolicyByTargetId(dapEnv.getAppName(), app, targetType, targetId);
        // With the RAM cache on, the target's policy list is loaded once per key. With it off,
        // every call reads through the executor.
        List<PolicyVO> policies = dapEnv.isRamCache()
                ? LocalCacheHolder.POLICY_BY_TARGET_ID.computeIfAbsent(key, k -> grantExecutor.findPolicyByTargetId(app, targetType, targetId))
                : grantExecutor.findPolicyByTargetId(app, targetType, targetId);
        // policyType must be non-null, and a policy with a null type is skipped. The route lookup
        // runs once per matching policy and is not cached here.
        return Statement.of(policies.stream().filter(policy -> policyType.equals(policy.getType()))
                .flatMap(policy -> groupPolicyExecutor.findGroupRouteByPolicyId(app, policy.getId()).stream())
                .collect(Collectors.toList()));
    }

    /**
     * The grants to targets of this type of the subscriptions of the groups that hold the route.
     */
    @Override
    public List<PolicyGrantVO> findGrantsByRoute(String app, String targetType, String method, String path) {
        // Each group holding the route maps to its subscription policy id. For example, group sid
        // 42 gives RamConstant.SUBSCRIBE_POLICY_PREFIX + 42. The lists are concatenated, so a
        // target subscribed to two such groups appears twice.
        return groupPolicyExecutor.findGroupSidByRoute(app, method, path).stream()
                .flatMap(sid -> groupGrantExecutor.findPolicyGrantByPolicyId(app, targetType,
                        RamConstant.SUBSCRIBE_POLICY_PREFIX + sid).stream())
                .collect(Collectors.toList());
    }

    @Override
    public boolean existGrant(String app, String targetType, String policyId, String targetId) {
        // A null from the executor means there is no grant.
        return groupGrantExecutor.findGrantByPolicyIdAndTargetId(app, targetType, policyId, targetId) != null;
    }
}
