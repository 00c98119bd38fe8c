/*
 * Loads the parts a policy is built from: a system with its modules, actions and conditions, and
 * the users, roles and orgs it attaches to. It also builds target chains for an org or a user and
 * resolves target actions by action or module sid. The list-taking methods pass their lists whole
 * under their @Param names. The sid arguments are primitive longs and cannot be null.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyModule;
import com.drarenor.dap.middleware.iam.domain.policy.PolicySys;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetChain;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyMapper {

    /**
     * Single result: null when nothing matches, and an exception if several rows match tenantSid
     * and sysSid.
     */
    PolicySys findPolicySys(@Param("tenantSid") long tenantSid, @Param("sysSid") long sysSid);

    List<PolicyModule> findPolicyModule(long sysSid);

    List<PolicyAction> findPolicyAction(@Param("tenantSid") long tenantSid, @Param("sysSid") long sysSid);

    List<PolicyCondition> findPolicyCondition(long sysSid);

    /**
     * userSids is the only filter here, with no tenant sid, unlike findRoles and findOrgList
     * below.
     */
    List<PolicyAttachedUser> findUsers(@Param("userSids") List<Long> userSids);

    List<PolicyAttachedRole> findRoles(@Param("tenantSid") long tenantSid, @Param("roleSids") List<Long> roleSids);

    List<PolicyAttachedOrg> findOrgList(@Param("tenantSid") long tenantSid, @Param("orgSids") List<Long> orgSids);

    /**
     * Returns bare sids rather than objects, one Long per row.
     */
    List<Long> getModules(@Param("sysSid") long sysSid);

    List<Long> getActions(@Param("tenantSid") long tenantSid, @Param("sysSid") long sysSid);

    /**
     * orgSid comes before tenantSid here, unlike the other methods. Binding is by name, so this
     * order affects only Java callers.
     */
    List<TargetChain> getOrgChains(@Param("orgSid") long orgSid, @Param("tenantSid") long tenantSid);

    List<TargetChain> getUserRole(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    List<TargetChain> getUserOrg(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    /**
     * getAction and getModule both return PolicyTargetAction, fed by action sids and module sids
     * respectively.
     */
    List<PolicyTargetAction> getAction(@Param("actionSids") List<Long> actionSids);

    List<PolicyTargetAction> getModule(@Param("moduleSids") List<Long> moduleSids);
}
