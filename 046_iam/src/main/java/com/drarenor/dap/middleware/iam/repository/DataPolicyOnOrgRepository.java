/*
 * Links data policies to orgs and finds them from either side.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPolicyOnOrgRepository extends BaseEntityRepository<DataPolicyOnOrg, Long> {

    List<DataPolicyOnOrg> findByOrgSid(Long orgSid);

    List<DataPolicyOnOrg> findByPolicySid(long dppSid);

    /**
     * Finds the link for one org and policy pair, or null if they are not linked.
     */
    DataPolicyOnOrg findByOrgSidAndPolicySid(long orgSid, long dppSid);
}
