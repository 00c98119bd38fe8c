package com.drarenor.dap.middle.ram.service.executor;

import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;

import java.util.List;

/**
 * Looks up the policies granted to one target.
 */
public interface RamGrantExecutor {


    /**
     * 根据targetId，查找Policy
     * @param app
     * @param targetType
     * @param targetId
     * @return
     */
    List<PolicyVO> findPolicyByTargetId(String app, String targetType, String targetId);
}
