/*
 * Loads an app's route patterns directly from RamExecutorMapper with no caching; the local and
 * Redis route executors can take it as their delegate.
 */
package com.drarenor.dap.middle.ram.service.executor.simple;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.executor.RamRouteExecutor;

import java.util.List;

public class RamRouteSimpleExecutor implements RamRouteExecutor {

    private final RamExecutorMapper ramExecutorMapper;

    public RamRouteSimpleExecutor(RamExecutorMapper ramExecutorMapper) {
        this.ramExecutorMapper = ramExecutorMapper;
    }

    @Override
    public List<PatternVO> findRouteByApp(String app) {
        return ramExecutorMapper.findRouteByApp(app);
    }
}
