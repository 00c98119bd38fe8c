/*
 * Narrows the inherited action calculation by removing actions granted through the target's own
 * policy. It calls the parent's findPolicyAction first, then looks up the single policy for this
 * tenant, system, target sid and type name, and removes every entry whose policySid equals that
 * policy's sid.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("excludeSelfAuthCalcServiceImpl")
public class ExcludeSelfAuthCalcServiceImpl extends AuthCalcServiceImpl {

    @Autowired
    private PolicyCrudService policyCrudService;

    @Override
    public List<TargetAction> findPolicyAction(long tenantSid, long sysSid, long targetSid, TargetType targetType, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos) {
        List<TargetAction> policyAction = super.findPolicyAction(tenantSid, sysSid, targetSid, targetType, roleInfos, orgInfos);
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType.name());
        // With no own policy the list passes through unchanged; removeIf requires the parent to
        // return a modifiable list.
        Optional.ofNullable(policy).ifPresent(po -> {
                    policyAction.removeIf(a -> a.getPolicySid() == po.getSid());
                }
        );
        return policyAction;
    }
}
