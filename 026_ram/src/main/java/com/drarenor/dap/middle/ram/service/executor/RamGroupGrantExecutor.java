package com.drarenor.dap.middle.ram.service.executor;

import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;

import java.util.List;

/**
 * Group-level lookups of grants by policy.
 */
public interface RamGroupGrantExecutor {

    /**
     * 根据PolicyId，查找Grant
     * @param app
     * @param targetType
     * @param policyId
     * @return
     */
    List<PolicyGrantVO> findPolicyGrantByPolicyId(String app, String targetType, String policyId);

    /**
     * 根据PolicyId、TargetId，查找Grant
     * @param app
     * @param targetType
     * @param policyId
     * @param targetId
     * @return
     */
    PolicyGrantVO findGrantByPolicyIdAndTargetId(String app, String targetType, String policyId, String targetId);
}
