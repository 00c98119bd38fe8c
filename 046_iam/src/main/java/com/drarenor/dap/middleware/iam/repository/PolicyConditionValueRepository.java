/*
 * Spring Data repository for a policy's condition values per action. It reads and deletes by
 * policy sid alone or together with an action sid, and reads in batch across several policies.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PolicyConditionValueRepository extends BaseEntityRepository<PolicyConditionValue, Long> {

    /**
     * The parameters data and value bind by position to policySid and actionSid.
     */
    PolicyConditionValue findByPolicySidAndActionSid(long data, long value);

    List<PolicyConditionValue> findByPolicySid(long policySid);

    List<PolicyConditionValue> findByPolicySidIn(List<Long> sids);

    void deleteByPolicySidAndActionSid(long policySid, long actionSid);

    void deleteByPolicySid(long policySid);

    List<PolicyConditionValue> findByPolicySidInAndActionSid(List<Long> sids, long actionSid);
}
