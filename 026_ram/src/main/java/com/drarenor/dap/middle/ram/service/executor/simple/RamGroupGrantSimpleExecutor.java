/*
 * Answers policy-grant lookups by passing every argument unchanged to RamExecutorMapper, with no
 * caching; one method returns all grants of a policy, the other the single grant for one target.
 */
package com.drarenor.dap.middle.ram.service.executor.simple;

import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.executor.RamGroupGrantExecutor;

import java.util.List;

public class RamGroupGrantSimpleExecutor implements RamGroupGrantExecutor {

    private final RamExecutorMapper executorMapper;

    public RamGroupGrantSimpleExecutor(RamExecutorMapper executorMapper) {
        this.executorMapper = executorMapper;
    }

    @Override
    public List<PolicyGrantVO> findPolicyGrantByPolicyId(String app, String targetType, String policyId) {
        // Returns the mapper's list of grants for the policy within the given app and target type.
        return executorMapper.findPolicyGrantByPolicyId(app, targetType, policyId);
    }

    @Override
    public PolicyGrantVO findGrantByPolicyIdAndTargetId(String app, String targetType, String policyId, String targetId) {
        // Narrows the same lookup by targetId to a single grant; the mapper decides what happens
        // when none or several match.
        return executorMapper.findGrantByPolicyIdAndTargetId(app, targetType, policyId, targetId);
    }
}
