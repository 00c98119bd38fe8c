package com.drarenor.dap.middle.ram.service.executor.simple;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.executor.RamPolicyExecutor;

import java.util.List;

/**
 * Uncached policy lookups; each call runs a mapper query with the arguments unchanged.
 */
public class RamPolicySimpleExecutor implements RamPolicyExecutor {

    private final RamExecutorMapper ramExecutorMapper;

    public RamPolicySimpleExecutor(RamExecutorMapper ramExecutorMapper) {
        this.ramExecutorMapper = ramExecutorMapper;
    }

    @Override
    public List<PatternVO> findRouteByPolicyId(String app, String policy) {
        // policy is the policy id and goes to the query as is.
        return ramExecutorMapper.findRouteByPolicyId(app, policy);
    }

    @Override
    public List<PatternVO> findRouteByPolicyType(String app, String policyType) {
        return ramExecutorMapper.findRouteByPolicyType(app, policyType);
    }

    @Override
    public List<PolicyVO> findPolicyByPath(String app, String method, String path) {
        // RamCoreServiceImpl passes a registered route's method and path here, not a raw request
        // path.
        return ramExecutorMapper.findPolicyByPath(app, method, path);
    }
}
