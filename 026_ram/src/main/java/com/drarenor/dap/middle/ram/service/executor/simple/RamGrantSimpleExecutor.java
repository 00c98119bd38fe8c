/*
 * Answers policy lookups for a subject by passing the app, target type and target ID straight to
 * RamExecutorMapper, with no caching or checks of its own.
 */
package com.drarenor.dap.middle.ram.service.executor.simple;

import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.executor.RamGrantExecutor;

import java.util.List;

public class RamGrantSimpleExecutor implements RamGrantExecutor {

    private final RamExecutorMapper ramExecutorMapper;

    public RamGrantSimpleExecutor(RamExecutorMapper ramExecutorMapper) {
        this.ramExecutorMapper = ramExecutorMapper;
    }

    @Override
    public List<PolicyVO> findPolicyByTargetId(String app, String targetType, String targetId) {
        // Whatever the mapper returns, including null or an empty list, goes back to the caller
        // unchanged.
        return ramExecutorMapper.findPolicyByTargetId(app, targetType, targetId);
    }

}
