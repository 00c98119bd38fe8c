/*
 * Declares one lookup: the PatternVO route patterns of an app.
 */
package com.drarenor.dap.middle.ram.service.executor;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;

import java.util.List;

public interface RamRouteExecutor {

    List<PatternVO> findRouteByApp(String app);
}
