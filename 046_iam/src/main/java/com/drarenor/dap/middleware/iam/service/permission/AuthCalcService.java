package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ConditionNode;

import java.util.List;
import java.util.Map;

/**
 * Each target is named by a sid plus a TargetType, and maps of TargetAction are keyed by Long
 * sids. Callers must keep the tenant, app, target order.
 */
public interface AuthCalcService {

    Map<Long, TargetAction> getTargetAction(long tenantSid, long sysSid, long targetSid, TargetType targetType);

    List<TargetCondition> getTargetCondition(long tenantSid, long sysSid, long targetSid, TargetType targetType, long actionSid);

    Map<Long, TargetAction> getUserAction(CalcUser calcUser, List<Long> actionSids, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos, List<ConditionNode> conditions);

    List<TargetAction> findPolicyAction(long tenantSid, long sysSid, long targetSid, TargetType targetType, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos);

    void bindPolicyActionCondition(long sysSid, long actionSid, List<TargetAction> policyActions);
}
