/*
 * Declares access to policy condition values: a single lookup by policy and action sid, lists by
 * one or many policies, optionally limited to a system, and deletes by policy or by policy and
 * action, on top of the union-key entity manager.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

public interface PolicyConditionValueCrudService extends EntityWithUnionKeyManagerService<PolicyConditionValue> {

    PolicyConditionValue findByPolicySidAndActionSid(long policySid, long actionSid);

    List<PolicyConditionValue> findByPolicySid(long policySid);

    List<PolicyConditionValue> findByPolicySids(List<Long> policySids);

    List<PolicyConditionValue> findByPolicySids(List<Long> policySids, long sysSid);

    void deleteByPolicySid(long policySid);

    void deleteByPolicySidAndActionSid(long policySid, long actionSid);
}
