package com.drarenor.dap.middle.ram.service.executor.simple;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.executor.RamGroupPolicyExecutor;

import java.util.List;

/**
 * Uncached group route lookups; each call runs a mapper query with the arguments unchanged.
 */
public class RamGroupPolicySimpleExecutor implements RamGroupPolicyExecutor {

    private final RamExecutorMapper ramExecutorMapper;

    /**
     * Holds only the mapper; no state of its own, so one instance can serve concurrent calls.
     */
    public RamGroupPolicySimpleExecutor(RamExecutorMapper ramExecutorMapper) {
        this.ramExecutorMapper = ramExecutorMapper;
    }

    @Override
    public List<PatternVO> findGroupRouteByPolicyType(String app, String policyType) {
        return ramExecutorMapper.findGroupRouteByPolicyType(app, policyType);
    }

    @Override
    public List<PatternVO> findGroupRouteByPolicyId(String app, String policyId) {
        return ramExecutorMapper.findGroupRouteByPolicyId(app, policyId);
    }

    @Override
    public List<Long> findGroupSidByRoute(String app, String method, String path) {
        // The route is a method and a path, and it is passed to the mapper's by-path query
        // unchanged.
        return ramExecutorMapper.findGroupSidByPath(app, method, path);
    }
}
