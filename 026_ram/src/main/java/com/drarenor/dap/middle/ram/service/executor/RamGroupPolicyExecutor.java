/*
 * Declares group policy lookups: PatternVO route patterns of an app by policy type or policy id,
 * and Long group sids for a method and path.
 */
package com.drarenor.dap.middle.ram.service.executor;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;

import java.util.List;

public interface RamGroupPolicyExecutor {

    List<PatternVO> findGroupRouteByPolicyType(String app, String policyType);

    List<PatternVO> findGroupRouteByPolicyId(String app, String policyId);

    List<Long> findGroupSidByRoute(String app, String method, String path);
}
