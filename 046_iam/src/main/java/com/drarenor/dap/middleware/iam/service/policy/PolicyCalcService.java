/*
 * Declares lookups of action sids for a group and target within a system, an excluded variant, and
 * a user's permissions on one module.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyPermission;

import java.util.List;

public interface PolicyCalcService {

    List<Long> getPolicyAction(long tenantSid, String group, long targetSid, long sysSid);

    List<Long> getPolicyActionExcluded(long tenantSid, String group, long targetSid, long sysSid);

    PolicyPermission getUserModuleActions(long tenantSid, String userId, String sysId, String moduleId);
}
