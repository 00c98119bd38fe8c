/*
 * Declares write and read operations on a target's policy within a system and tenant: updating or
 * deleting it, reading its allowed or all actions, saving a Policy record with an optional display
 * value, rewriting statements from old and new action lists, and storing or reading condition
 * values, plus batch and excluded variants.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.policy.BatchSaveTargetPolicyRequestVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.entity.Policy;

import java.util.List;
import java.util.Map;

public interface PolicyHandleService {
    void update(long tenantSid, TargetPolicy policy);

    void delete(long tenantSid, long sysSid, long targetSid, String userId);

    List<Long> getPolicyAllowActionActual(long sysSid, long tenantSid, long targetSid, String userId);

    Map<Long, String> getPolicyActionActual(long sysSid, long tenantSid, long targetSid, String userId);

    List<Long> getPolicyActionAndModule(long sysSid, long tenantSid, long targetSid, String userId);

    Policy savePolicy(long sysSid, long tenantSid, long targetSid, String userId);

    /**
     * Same as the overload above, with a display value added to the saved record.
     */
    Policy savePolicy(long sysSid, long tenantSid, long targetSid, String userId,String display);

    /**
     * get policy statement, then modify allow/deny action from old and new, save target not repeated
     * @param policy
     * @param allowAction
     * @param oldAction
     * @param allowAll
     * @param userId
     */
    void updateStatement(Policy policy, List<Long> allowAction, List<Long> oldAction, Boolean allowAll, String userId);

    void saveConditionValue(long tenantSid,TargetPolicy policy);

    /**
     * 供设定权限获取用
     * @param policy
     * @return
     */
    List<TargetCondition> queryConditionValueActual(TargetPolicy policy);

    /**
     * 供大部分合并用
     * @param policy
     * @return
     */
    TargetPolicy queryConditionValue(TargetPolicy policy);

    /**
     * Batch form taking one request object instead of a single target.
     */
    void batchUpdate(BatchSaveTargetPolicyRequestVO policy);

    List<Long> getPolicyActionExcluded(Long sysSid, Long tenantSid, Long targetSid, String userId);

    TargetPolicy queryMergeConditionValue(TargetPolicy policy);
}
