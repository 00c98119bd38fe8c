/*
 * Declares per-app lookups of PatternVO route patterns by policy id or policy type, and of
 * PolicyVO policies for a method and path.
 */
package com.drarenor.dap.middle.ram.service.executor;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;

import java.util.List;

public interface RamPolicyExecutor {

    List<PatternVO> findRouteByPolicyId(String app, String policy);

    List<PatternVO> findRouteByPolicyType(String app, String policyType);

    List<PolicyVO> findPolicyByPath(String app, String method, String path);
}
