/*
 * Declares persistence for PolicyRoute records: the inherited CRUD, lookups from a route sid to
 * PolicyVO views and from a policy sid to RouteVO views, and a paged search.
 */
package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.PolicyRouteVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyRouteCond;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;

import java.util.List;

public interface RamPolicyRouteCrudService extends RamBaseService<PolicyRoute>{

    /**
     * Removes by policy sid alone, while the next method narrows removal to one policy and route
     * pair.
     */
    int deleteByPolicySid(long policySid);

    int deleteByPolicySidAndRouteSid(long policySid, long routeSid);

    List<PolicyVO> findByRouteSid(long routeSid);

    List<RouteVO> findByPolicySid(long policySid);

    PageData<PolicyRouteVO> findByPage(PolicyRouteCond policyCond);
}
