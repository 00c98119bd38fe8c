/*
 * CRUD service for PolicyConditionValue rows, whose union key is the policySid and actionSid pair.
 * Its lookups and deletes pass straight to the repository.
 */
package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.repository.PolicyConditionValueRepository;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyConditionValueCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<PolicyConditionValue> implements PolicyConditionValueCrudService {

    @Autowired
    private PolicyConditionValueRepository conditionValueRepository;

    /**
     * Declares the policySid and actionSid pair as the composite key that the base service uses to
     * identify a row.
     */
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(PolicyConditionValue.class).add("policySid").add("actionSid");
    }

    @Override
    protected PolicyConditionValueRepository getRepository() {
        return conditionValueRepository;
    }

    @Override
    public PolicyConditionValue findByPolicySidAndActionSid(long policySid, long actionSid) {
        return conditionValueRepository.findByPolicySidAndActionSid(policySid, actionSid);
    }

    @Override
    public List<PolicyConditionValue> findByPolicySid(long policySid) {
        return conditionValueRepository.findByPolicySid(policySid);
    }

    @Override
    public List<PolicyConditionValue> findByPolicySids(List<Long> policySids) {
        return conditionValueRepository.findByPolicySidIn(policySids);
    }

    @Override
    public List<PolicyConditionValue> findByPolicySids(List<Long> policySids, long actionSid) {
        return conditionValueRepository.findByPolicySidInAndActionSid(policySids, actionSid);
    }

    @Override
    public void deleteByPolicySid(long policySid) {
        conditionValueRepository.deleteByPolicySid(policySid);
        // Flush sends the delete to the database at once instead of at commit, so later queries in
        // the same transaction no longer see the removed rows.
        conditionValueRepository.flush();
    }

    @Override
    public void deleteByPolicySidAndActionSid(long policySid, long actionSid) {
        conditionValueRepository.deleteByPolicySidAndActionSid(policySid, actionSid);
        // Flushed for the same reason as deleteByPolicySid, but only the row for this one policy
        // and action pair is removed.
        conditionValueRepository.flush();
    }

}
