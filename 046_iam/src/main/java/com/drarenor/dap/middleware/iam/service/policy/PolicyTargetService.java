/*
 * Declares conversions between target ids and sids for a tenant and type, a super-admin check per
 * system id, child-org sid lookup within a domain, and bulk fetches of users, roles, orgs, actions
 * and modules by sid lists.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;

import java.util.List;

public interface PolicyTargetService {

    /**
     * Inverse of getTargetId below, turning an id of the given type into its sid.
     */
    long getTargetSid(long tenantSid, String targetType, String targetId);

    String getTargetId(long tenantSid, long targetSid, String targetType);

    boolean isSuperAdmin(long targetSid, long tenantSid, String sysId);

    List<Long> getChildSidsByOrgSid(long orgSid, long tenantSid, String domain);

    List<PolicyAttachedUser> findUsers(List<Long> userList);

    List<PolicyAttachedRole> findRoles(long tenantSid, List<Long> roleList);

    List<PolicyAttachedOrg> findOrgList(long tenantSid, List<Long> orgList);

    List<PolicyTargetAction> getAction(List<Long> actionSidList);

    List<PolicyTargetAction> getModule(List<Long> moduleSidList);
}
