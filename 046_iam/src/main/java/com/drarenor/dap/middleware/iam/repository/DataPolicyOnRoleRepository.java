/*
 * Links data policies to roles and finds them from either side.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPolicyOnRoleRepository extends BaseEntityRepository<DataPolicyOnRole, Long> {

    List<DataPolicyOnRole> findByRoleSid(Long roleSid);

    List<DataPolicyOnRole> findByPolicySid(long dppSid);

    /**
     * Finds the link for one role and policy pair, or null if they are not linked.
     */
    DataPolicyOnRole findByRoleSidAndPolicySid(long roleSid, long dppSid);
}
