/*
 * MyBatis mapper whose methods are bound to mapped SQL statements by method name, with each @Param
 * name binding its argument to the placeholder of the same name. It reads policies, routes and
 * policy-route links, and updates one policy-route pair.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middleware.iam.domain.RamPolicyRouteVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RamMapper {
    Policy findPolicyById(@Param("id")String id);
    Policy findPolicyByType(@Param("appId") String appId, @Param("policyType") String policyType);
    List<Route> findRoutesByAppId(@Param("appId")String appId);
    List<PolicyRoute> findPolicyRoutesByPolicy(@Param("policySid")Long policySid);
    /**
     * Takes one policySid and routeSid pair together with the boolean deleted value to write for
     * that pair.
     */
    void updateDeteted(
            @Param("policySid")Long policySid,
            @Param("routeSid")Long routeSid,
            @Param("deleted")boolean deleted
    );
    /**
     * pageNum and pageSize pass straight through as statement parameters next to the two filter
     * values.
     */
    List<RamPolicyRouteVO> findByPolicyId(@Param("policyId") String policyId, @Param("policyContent") String policyContent, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize);
}
