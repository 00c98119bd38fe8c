/*
 * Spring Data repository for resources bound to a policy and an action. It checks, fetches and
 * deletes by that pair, and lists every binding of a resource id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.PolicyResource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PolicyResourceRepository extends BaseEntityRepository<PolicyResource, Long> {
    void deleteByPolicySidAndActionSid(long policySid, long actionSid);

    boolean existsByPolicySidAndActionSid(long policySid, long actionSid);

    PolicyResource findByPolicySidAndActionSid(long policySid, long actionSid);

    List<PolicyResource> findByResourceId(String resourceId);
}
