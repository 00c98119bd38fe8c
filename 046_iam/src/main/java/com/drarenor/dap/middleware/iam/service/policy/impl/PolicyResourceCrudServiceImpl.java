/*
 * Spring service for policy resource records. It passes each lookup, existence check and delete
 * straight to PolicyResourceRepository, keyed by policy sid and action sid, or by resource id.
 */
package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.iam.entity.PolicyResource;
import com.drarenor.dap.middleware.iam.repository.PolicyResourceRepository;
import com.drarenor.dap.middleware.iam.service.policy.PolicyResourceCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyResourceCrudServiceImpl extends BaseEntityManagerService<PolicyResource> implements PolicyResourceCrudService {

    @Autowired
    private PolicyResourceRepository policyResourceRepository;

    /**
     * Returns the repository that the inherited BaseEntityManagerService uses for its own
     * operations on PolicyResource.
     */
    @Override
    protected PolicyResourceRepository getRepository() {
        return policyResourceRepository;
    }

    @Override
    public void deleteByPolicySidAndActionSid(long policySid, long actionSid) {
        policyResourceRepository.deleteByPolicySidAndActionSid(policySid, actionSid);
    }

    @Override
    public boolean existsByPolicySidAndActionSid(long policySid, long actionSid) {
        // Answers from the repository without loading a record, unlike findByPolicySidAndActionSid
        // below.
        return policyResourceRepository.existsByPolicySidAndActionSid(policySid, actionSid);
    }

    @Override
    public PolicyResource findByPolicySidAndActionSid(long policySid, long actionSid) {
        return policyResourceRepository.findByPolicySidAndActionSid(policySid, actionSid);
    }

    @Override
    public List<PolicyResource> findByResourceId(String resourceId) {
        return policyResourceRepository.findByResourceId(resourceId);
    }
}
