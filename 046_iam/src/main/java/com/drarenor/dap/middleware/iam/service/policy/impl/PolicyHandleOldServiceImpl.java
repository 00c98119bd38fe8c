package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementType;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.AttachedVO;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetVO;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleOldService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyTargetService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The older per-target view of the functional policies: a target (user, role or org) with the app's actions it
 * may use, each named by module and action id (a module id alone allows the whole module). Implemented by the
 * callers' argument order (tenant, then app, then target).
 */
@Service
public class PolicyHandleOldServiceImpl implements PolicyHandleOldService {

    @Autowired
    private PolicyCrudService policyCrudService;

    @Autowired
    private PolicyHandleService policyHandleService;

    @Autowired
    private PolicyTargetService policyTargetService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionMapper actionMapper;

    @Override
    public PolicyTargetVO getPolicyBySid(long policySid) {
        // Throws when no policy has this sid.
        Policy policy = policyCrudService.findBySid(policySid);
        if (policy == null) {
            throw new BusinessException(I18nError.IAM_DATA_NOT_EXIST, policySid);
        }
        return toVO(policy.getTenantSid(), policy.getSysSid(), policy.getTargetSid(), policy.getType(), policy);
    }

    @Override
    public PolicyTargetVO getPolicyByUserId(long tenantSid, long sysSid, long userSid) {
        // When the target has no policy, the result still holds the app and target ids with an
        // empty action list.
        return getPolicy(tenantSid, sysSid, userSid, TargetType.user.name());
    }

    @Override
    public PolicyTargetVO getPolicyByRoleId(long tenantSid, long sysSid, long roleSid) {
        return getPolicy(tenantSid, sysSid, roleSid, TargetType.role.name());
    }

    @Override
    public PolicyTargetVO getPolicyByOrgId(long tenantSid, long sysSid, long orgSid) {
        return getPolicy(tenantSid, sysSid, orgSid, TargetType.org.name());
    }

    @Override
    public List<PolicyAttachedUser> getUsersByAction(long tenantSid, long sysSid, PolicyTargetAction action) {
        return policyTargetService.findUsers(targetsAllowing(tenantSid, sysSid, action, TargetType.user.name()));
    }

    @Override
    public List<PolicyAttachedRole> getRolesByAction(long tenantSid, long sysSid, PolicyTargetAction action) {
        return policyTargetService.findRoles(tenantSid, targetsAllowing(tenantSid, sysSid, action, TargetType.role.name()));
    }

    @Override
    public List<PolicyAttachedOrg> getOrgByAction(long tenantSid, long sysSid, PolicyTargetAction action) {
        return policyTargetService.findOrgList(tenantSid, targetsAllowing(tenantSid, sysSid, action, TargetType.org.name()));
    }

    /**
     * Makes the actions in policy the only ones its attached target may use in the app.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePolicyTarget(long tenantSid, long sysSid, String sysId, PolicyTargetVO policy) {
        AttachedVO target = policy.getAttachment();
        // The target id is resolved to a sid within the tenant. A result of 0 means unknown and
        // aborts before anything is written.
        long targetSid = policyTargetService.getTargetSid(tenantSid, target.getType(), target.getId());
        if (targetSid == 0) {
            throw new BusinessException(I18nError.TARGET_NOT_EXIST, target.getId());
        }
        savePolicyStatement(tenantSid, sysSid, targetSid, target.getType(), policy, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePolicyTargetBatch(long tenantSid, long sysSid, String sysId, PolicyTargetVO policy) {
        // Handles one PolicyTargetVO exactly as the single update does.
        updatePolicyTarget(tenantSid, sysSid, sysId, policy);
    }

    /**
     * Each entry is tried as an action first and as a whole module only when no action sid is
     * found. Entries matching neither are dropped without error. A sid given twice keeps its first
     * position and its last value. The result replaces the target's whole statement.
     */
    @Override
    public void savePolicyStatement(long tenantSid, long sysSid, long targetSid, String targetType, PolicyTargetVO policy, Integer userId) {
        Map<Long, Integer> statement = new LinkedHashMap<>();
        for (PolicyTargetAction action : policy.getTargets()) {
            Long actionSid = actionSid(sysSid, action);
            if (actionSid != null) {
                statement.put(actionSid, StatementType.ACTION_ALLOW.ordinal());
                continue;
            }
            Module module = moduleCrudService.findByAppSidAndId(sysSid, action.getModuleId());
            if (module != null) {
                statement.put(module.getSid(), StatementType.MODULE_ALLOW.ordinal());
            }
        }
        String statementValue = StatementInfo.getStatementValue(statement);
        Policy existing = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        if (existing == null) {
            policyHandleService.savePolicy(tenantSid, sysSid, targetSid, targetType, statementValue);
        } else {
            policyCrudService.updatePolicy(existing.getSid(), tenantSid, statementValue);
        }
    }

    private PolicyTargetVO getPolicy(long tenantSid, long sysSid, long targetSid, String targetType) {
        return toVO(tenantSid, sysSid, targetSid, targetType, policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType));
    }

    private PolicyTargetVO toVO(long tenantSid, long sysSid, long targetSid, String targetType, Policy policy) {
        PolicyTargetVO vo = new PolicyTargetVO();
        vo.setTenantSid(tenantSid);
        // The app's id is resolved through the target lookup with the "sys" type.
        vo.setAppId(policyTargetService.getTargetId(tenantSid, sysSid, "sys"));
        vo.setAttachment(new AttachedVO(policyTargetService.getTargetId(tenantSid, targetSid, targetType), targetType));
        List<PolicyTargetAction> targets = new ArrayList<>();
        if (policy != null) {
            // Both lists come from one statement: action-allow entries give actions, and the
            // allowed module sids give whole modules.
            targets.addAll(policyTargetService.getAction(StatementInfo.getStatementType(policy.getStatementValue()).entrySet().stream()
                    .filter(e -> e.getValue() == StatementType.ACTION_ALLOW.ordinal())
                    .map(Map.Entry::getKey).collect(Collectors.toList())));
            targets.addAll(policyTargetService.getModule(StatementInfo.getAllowModuleSids(policy.getStatementValue())));
        }
        vo.setTargets(targets);
        return vo;
    }

    /**
     * The targets of the type whose policy in the app allows the action or its whole module.
     */
    private List<Long> targetsAllowing(long tenantSid, long sysSid, PolicyTargetAction action, String targetType) {
        // Both the action sid and the module sid are checked against the allowed menu sids, so a
        // policy that allows only the module still matches each of its actions. Targets with
        // several matching policies appear once.
        Long actionSid = actionSid(sysSid, action);
        Module module = moduleCrudService.findByAppSidAndId(sysSid, action.getModuleId());
        return policyCrudService.findPolicy(tenantSid, sysSid, targetType).stream()
                .filter(p -> {
                    List<Long> allowed = StatementInfo.getAllowMenuSids(p.getStatementValue());
                    return (actionSid != null && allowed.contains(actionSid)) || (module != null && allowed.contains(module.getSid()));
                })
                .map(Policy::getTargetSid).distinct().collect(Collectors.toList());
    }

    /**
     * An explicit action sid wins over the lookup by module and action id. Callers treat null as
     * no such action.
     */
    private Long actionSid(long sysSid, PolicyTargetAction action) {
        return action.getActionSid() != null ? action.getActionSid()
                : actionMapper.findActionById(sysSid, action.getModuleId(), action.getActionId());
    }
}
