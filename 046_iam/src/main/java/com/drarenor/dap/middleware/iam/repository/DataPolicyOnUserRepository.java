/*
 * Links data policies to users and finds them from either side.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPolicyOnUserRepository extends BaseEntityRepository<DataPolicyOnUser, Long> {

    List<DataPolicyOnUser> findByUserSid(Long userSid);

    List<DataPolicyOnUser> findByPolicySid(long dppSid);

    /**
     * Finds the link for one user and policy pair, or null if they are not linked.
     */
    DataPolicyOnUser findByUserSidAndPolicySid(long userSid, long dppSid);
}
