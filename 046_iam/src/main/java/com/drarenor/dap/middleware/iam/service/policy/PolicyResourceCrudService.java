/*
 * Declares access to resources tied to a policy action: existence check, lookup and delete by
 * policy and action sid, and search by resource id, atop the generic entity manager.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.entity.PolicyResource;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface PolicyResourceCrudService extends EntityManagerService<PolicyResource> {

    void deleteByPolicySidAndActionSid(long policySid, long actionSid);
    boolean existsByPolicySidAndActionSid(long policySid, long actionSid);
    PolicyResource findByPolicySidAndActionSid(long policySid, long actionSid);
    List<PolicyResource> findByResourceId(String resourceID);
}
