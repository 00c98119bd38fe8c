package com.drarenor.dap.middle.ram.service.core.impl;

import com.drarenor.dap.middle.ram.domain.Statement;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.service.executor.RamPolicyExecutor;
import com.drarenor.dap.middle.ram.service.executor.RamRouteExecutor;
import com.drarenor.dap.middle.ram.service.executor.local.RamRouteLocalCacheExecutor;
import com.drarenor.dap.middle.ram.service.executor.simple.RamPolicySimpleExecutor;
import com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder;
import com.drarenor.dap.middle.ram.support.cache.LocalCacheHolder;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * RAM lookups over the route executor chain (local cache, Redis cache, mapper) and the policy
 * executor. {@code app} names the policy set (the policies' app); with {@code dap.middleware.ram.cache}
 * the results are kept in {@link LocalCacheHolder} until a purge message drops them.
 */
@Service
public class RamCoreServiceImpl implements RamCoreService {

    /**
     * A single registry for the service's life, passed as the second argument to every registry
     * built below.
     */
    private final MappingRegistry root = new MappingRegistry();

    private final RamExecutorMapper ramExecutorMapper;

    private final RamRouteExecutor routeExecutor;

    private final RamPolicyExecutor policyExecutor;

    private final DapEnv dapEnv;

    public RamCoreServiceImpl(RamExecutorMapper ramExecutorMapper, RamRouteExecutor ramRouteExecutor, DapEnv dapEnv) {
        this.ramExecutorMapper = ramExecutorMapper;
        this.dapEnv = dapEnv;
        // The cache flag is read once, here: with it, route lookups go through a local-cache
        // wrapper keyed by this node's app name, else straight to the given executor.
        this.routeExecutor = dapEnv.isRamCache() ? new RamRouteLocalCacheExecutor(dapEnv.getAppName(), ramRouteExecutor)
                : ramRouteExecutor;
        // The policy executor itself never caches; its results are cached, when enabled, by
        // cached() below.
        this.policyExecutor = new RamPolicySimpleExecutor(ramExecutorMapper);
    }

    @Override
    public MappingRegistry getPattern(String app) {
        // Each call builds a new registry over the route list, so callers may keep it without
        // seeing later changes to that list.
        return new MappingRegistry(routeExecutor.findRouteByApp(app), root);
    }

    @Override
    public MappingRegistry getPattern(String app, String policyType) {
        return new MappingRegistry(routesByPolicyType(app, policyType), root);
    }

    /**
     * The routes of the given policies.
     */
    @Override
    public Statement getPolicyRoute(String app, List<String> policyIds) {
        // Routes are concatenated in the order of the ids, and a route held by two policies
        // appears twice. No ids gives an empty statement.
        return Statement.of(policyIds.stream().flatMap(id -> routesByPolicyId(app, id).stream()).collect(Collectors.toList()));
    }

    /**
     * The routes of the policies of this type that hold the route.
     */
    @Override
    public Statement getPolicyRoute(String app, String policyType, String method, String path) {
        return getPolicyRoute(app, findPolicyIdByRoute(app, policyType, method, path));
    }

    /**
     * The ids of the policies of this type that hold the route (method and path as registered).
     */
    @Override
    public List<String> findPolicyIdByRoute(String app, String policyType, String method, String path) {
        // The cache key leaves out the policy type and the type filter runs after the cache, so
        // one entry per method and path serves every type.
        return cached(LocalCacheHolder.POLICY_BY_PATH, CacheKeyBuilder.getPolicyByPath(dapEnv.getAppName(), app, method, path),
                () -> policyExecutor.findPolicyByPath(app, method, path)).stream()
                .filter(policy -> policyType.equals(policy.getType())).map(PolicyVO::getId).collect(Collectors.toList());
    }

    /**
     * As {@link #findPolicyIdByRoute}, for a request path: first finds the route pattern it falls under.
     */
    @Override
    public List<String> findPolicyId(String app, String policyType, String method, String path) {
        PatternVO pattern = MatcherUtils.matches(method, path, getPattern(app, policyType));
        // With no matching pattern there is no mapper call at all. Otherwise the lookup uses the
        // pattern's registered method and path, so every request path under one pattern shares one
        // cache entry.
        return pattern == null ? Collections.emptyList()
                : findPolicyIdByRoute(app, policyType, pattern.getMethod(), pattern.getPath());
    }

    /**
     * The targets of this type granted a policy of this type that holds the request path.
     */
    @Override
    public List<String> findTargetIdByRoute(String app, String policyType, String targetType, String method, String path) {
        // distinct() drops a target that several matching policies grant; the order is the order
        // first seen.
        return findPolicyId(app, policyType, method, path).stream()
                .flatMap(policyId -> findTargetByPolicyId(app, targetType, policyId).stream())
                .distinct().collect(Collectors.toList());
    }

    @Override
    public List<String> findTargetByPolicyId(String app, String targetType, String policyId) {
        // Grants are never cached; each call runs a query.
        return ramExecutorMapper.findGrantByPolicyId(app, targetType, policyId).stream()
                .map(GrantVO::getTargetId).collect(Collectors.toList());
    }

    private List<PatternVO> routesByPolicyType(String app, String policyType) {
        return cached(LocalCacheHolder.ROUTE_BY_POLICY_TYPE, CacheKeyBuilder.getRouteByPolicyType(dapEnv.getAppName(), app, policyType),
                () -> policyExecutor.findRouteByPolicyType(app, policyType));
    }

    private List<PatternVO> routesByPolicyId(String app, String policyId) {
        return cached(LocalCacheHolder.ROUTE_BY_POLICY_ID, CacheKeyBuilder.getRouteByPolicyId(dapEnv.getAppName(), app, policyId),
                () -> policyExecutor.findRouteByPolicyId(app, policyId));
    }

    private <T> List<T> cached(Map<String, List<T>> cache, String key, Supplier<List<T>> loader) {
        // computeIfAbsent keeps an empty list too, so "nothing found" stays cached until a purge.
        // A null from the loader or a thrown exception stores nothing. With the cache off, every
        // call reloads.
        return dapEnv.isRamCache() ? cache.computeIfAbsent(key, k -> loader.get()) : loader.get();
    }
}
