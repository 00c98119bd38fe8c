package com.drarenor.dap.middle.ram.service.core.impl;

import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middle.ram.mapper.RamGrantMapper;
import com.drarenor.dap.middle.ram.mapper.RamGrantPolicyMapper;
import com.drarenor.dap.middle.ram.mapper.RamPolicyMapper;
import com.drarenor.dap.middle.ram.mapper.RamPolicyRouteMapper;
import com.drarenor.dap.middle.ram.mapper.RamRouteMapper;
import com.drarenor.dap.middle.ram.service.core.RamCacheService;
import com.drarenor.dap.middle.ram.service.core.RamCachePurgeService;

import org.springframework.stereotype.Service;

/**
 * Drops the cached lookups that a change of grants, policies or routes makes stale.
 */
@Service
public class RamCacheServiceImpl implements RamCacheService {

    private final RamCachePurgeService purgeService;
    private final RamGrantMapper grantMapper;
    private final RamPolicyMapper policyMapper;
    private final RamRouteMapper routeMapper;
    private final RamGrantPolicyMapper grantPolicyMapper;
    private final RamPolicyRouteMapper policyRouteMapper;

    public RamCacheServiceImpl(RamCachePurgeService purgeService, RamGrantMapper grantMapper, RamPolicyMapper policyMapper,
                               RamRouteMapper routeMapper, RamGrantPolicyMapper grantPolicyMapper,
                               RamPolicyRouteMapper policyRouteMapper) {
        this.purgeService = purgeService;
        this.grantMapper = grantMapper;
        this.policyMapper = policyMapper;
        this.routeMapper = routeMapper;
        this.grantPolicyMapper = grantPolicyMapper;
        this.policyRouteMapper = policyRouteMapper;
    }

    @Override
    public void grantRemove(Grant grant) {
        // Only the target's cached policy list depends on the grant; the cached routes of its
        // policies stay valid.
        purgeService.deletePolicyByTargetId(grant.getApp(), grant.getType(), grant.getTargetId());
    }

    @Override
    public void grantPolicyChange(long grantSid) {
        // The grant is read back for its app, type and target id, so an unknown sid purges
        // nothing. Call this while the grant row still exists.
        Grant grant = grantMapper.findBySid(grantSid);
        if (grant != null) {
            grantRemove(grant);
        }
    }

    @Override
    public void policyRemove(Policy policy) {
        // A policy can be cached under its id, under its type, under each target it is granted to,
        // and under each path it covers, so all four are dropped. The last two are found through
        // the link tables, so call this before the grant and route links are deleted.
        purgeService.deleteRouteByPolicyId(policy.getApp(), policy.getId());
        purgeService.deleteRouteByPolicyType(policy.getApp(), policy.getType());
        for (GrantVO grant : grantPolicyMapper.findByPolicySid(policy.getSid())) {
            purgeService.deletePolicyByTargetId(grant.getApp(), grant.getType(), grant.getTargetId());
        }
        for (RouteVO route : policyRouteMapper.findByPolicySid(policy.getSid())) {
            purgeService.deletePolicyByPath(policy.getApp(), route.getMethod(), route.getPath());
        }
    }

    @Override
    public void policyRouteChange(long policySid, long routeSid) {
        // Both ends are read back. Without the policy nothing is purged; without the route the
        // path entry is kept.
        Policy policy = policyMapper.findBySid(policySid);
        Route route = routeMapper.findBySid(routeSid);
        if (policy != null) {
            purgeService.deleteRouteByPolicyId(policy.getApp(), policy.getId());
            purgeService.deleteRouteByPolicyType(policy.getApp(), policy.getType());
            if (route != null) {
                purgeService.deletePolicyByPath(policy.getApp(), route.getMethod(), route.getPath());
            }
        }
    }

    @Override
    public void routeChange(String routeSid) {
        // routeSid arrives as a string, and a non-numeric value throws NumberFormatException. An
        // unknown sid purges nothing.
        Route route = routeMapper.findBySid(Long.parseLong(routeSid));
        if (route == null) {
            return;
        }
        // Drops the app-wide route entries first. It then drops each linked policy's id, type and
        // path entries, using the method and path stored when this runs.
        purgeService.deleteRouteByApp(route.getApp());
        for (PolicyVO policy : policyRouteMapper.findByRouteSid(route.getSid())) {
            purgeService.deleteRouteByPolicyId(policy.getApp(), policy.getId());
            purgeService.deleteRouteByPolicyType(policy.getApp(), policy.getType());
            purgeService.deletePolicyByPath(policy.getApp(), route.getMethod(), route.getPath());
        }
    }
}
