package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetVO;

import java.util.List;

/**
 * Older interface that reads and writes policies as PolicyTargetVO, one object per target.
 */
public interface PolicyHandleOldService {

    /**
     * get policy by sid
     * @param policySid
     * @return
     */
    PolicyTargetVO getPolicyBySid(long policySid);

    /**
     * get policy by id
     * @param sysSid
     * @param tenantSid
     * @param userSid
     * @return
     */
    PolicyTargetVO getPolicyByUserId(long sysSid, long tenantSid, long userSid);

    /**
     * get policy by id
     * @param sysSid
     * @param tenantSid
     * @param roleSid
     * @return
     */
    PolicyTargetVO getPolicyByRoleId(long sysSid, long tenantSid, long roleSid);

    /**
     * get policy by id
     * @param sysSid
     * @param tenantSid
     * @param orgSid
     * @return
     */
    PolicyTargetVO getPolicyByOrgId(long sysSid, long tenantSid, long orgSid);

    /**
     * get objects with action
     * @param sysSid
     * @param policySid
     * @param action
     * @return
     */
    List<PolicyAttachedUser> getUsersByAction(long sysSid, long policySid, PolicyTargetAction action);
    /**
     * Same as getUsersByAction, but returns the roles attached to the action.
     */
    List<PolicyAttachedRole> getRolesByAction(long sysSid, long policySid, PolicyTargetAction action);
    /**
     * Same as getUsersByAction, but returns the organizations attached to the action.
     */
    List<PolicyAttachedOrg> getOrgByAction(long sysSid, long policySid, PolicyTargetAction action);

    void updatePolicyTarget(long sysSid, long tenantSid, String userId, PolicyTargetVO policy);

    /**
     * Batch form of updatePolicyTarget, using the same arguments.
     */
    void updatePolicyTargetBatch(long sysSid, long tenantSid, String userId, PolicyTargetVO policy);

    /**
     * save policy
     * @param sysSid
     * @param tenantSid
     * @param targetSid
     * @param id
     * @param policy
     * @param userId
     */
    void savePolicyStatement(long sysSid, long tenantSid, long targetSid, String id, PolicyTargetVO policy, Integer userId);
}
