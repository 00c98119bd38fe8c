/*
 * Finds the email addresses of tenant users who hold one fixed action, resolved from constant
 * system, module and action ids. The tenant's policies for that system are narrowed to the action,
 * their conditions are bound, and each statement is sorted into allow or deny lists for users,
 * roles and orgs. Users reached through role or org denies are only denied if their own user-level
 * statement for the action fails the condition check. Superadmin role members are always added to
 * the allow list, and denied users are then removed from it before the emails are loaded.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.mapper.AuthUserMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.permission.AuthUserService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取特定Action的管理者信息
 */
@Service
public class AuthUserServiceImpl implements AuthUserService {

    private static final String POLICY_SYS = "DrarenorCloud";
    private static final String POLICY_MODULE = "djc-cloud-management";
    private static final String POLICY_ACTION = "djc-mang-user";
    /**
     * Condition key checked by notAllow; its value must contain "allow" for the grant to stand.
     */
    private static final String POLICY_CONDITION = "action_approveRecord";
    private static final String ALLOW = "allow";

    @Autowired
    private AuthUserMapper authUserMapper;
    @Autowired
    private AuthCalcService authCalcService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ModuleCrudService moduleCrudService;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private PolicyCrudService policyCrudService;

    @Override
    public List<String> getUsersEmail(String tenantId) {
        long tenantSid = tenantCrudService.getSidById(tenantId);
        long sysSid = sysCrudService.getSidById(POLICY_SYS);
        long moduleSid = moduleCrudService.getSidByUnionKey(POLICY_MODULE, sysSid);
        long actionSid = actionCrudService.getSidByUnionKey(POLICY_ACTION, moduleSid, 0);

        List<Long> allowUserSids = new ArrayList<>();
        List<Long> allowRoleSids = new ArrayList<>();
        List<Long> allowOrgSids = new ArrayList<>();
        List<Long> denyUserSids = new ArrayList<>();
        List<Long> denyRoleSids = new ArrayList<>();
        List<Long> denyOrgSids = new ArrayList<>();

        // 查询已配置的具体策略
        List<Policy> policies = policyCrudService.findPolicy(tenantSid, sysSid);
        // Keeps only the statements for the resolved action.
        List<TargetAction> policyActions = StatementInfo.getPolicyStatement(policies).stream().filter(p -> p.getActionSid() == actionSid).collect(Collectors.toList());
        // Conditions are bound onto the statements here, before notAllow reads them below.
        authCalcService.bindPolicyActionCondition(sysSid, actionSid, policyActions);
        policyActions.forEach(o -> {
            // A user statement with a non-allow effect goes to the deny list. For roles and orgs,
            // non-allow effects are ignored. An allow statement that fails the condition becomes a
            // deny for its target type.
            switch (o.getTargetType()) {
                case "user":
                    if (ALLOW.equals(o.getEffect())) {
                        if (notAllow(o.getConditions())) {
                            denyUserSids.add(Long.valueOf(o.getTargetSid()));
                        } else {
                            allowUserSids.add(Long.valueOf(o.getTargetSid()));
                        }
                    } else {
                        denyUserSids.add(Long.valueOf(o.getTargetSid()));
                    }
                    break;
                case "role":
                    if (ALLOW.equals(o.getEffect())) {
                        if (notAllow(o.getConditions())) {
                            denyRoleSids.add(Long.valueOf(o.getTargetSid()));
                        } else {
                            allowRoleSids.add(Long.valueOf(o.getTargetSid()));
                        }
                    }
                    break;
                case "org":
                    if (ALLOW.equals(o.getEffect())) {
                        if (notAllow(o.getConditions())) {
                            denyOrgSids.add(Long.valueOf(o.getTargetSid()));
                        } else {
                            allowOrgSids.add(Long.valueOf(o.getTargetSid()));
                        }
                    }
                    break;
                default:
            }
        });

        List<Long> tempDenys = new ArrayList<>();
        if (!denyRoleSids.isEmpty()) {
            tempDenys.addAll(authUserMapper.findUserSidsByRoleSids(tenantSid, denyRoleSids));
        }
        if (!denyOrgSids.isEmpty()) {
            tempDenys.addAll(authUserMapper.findUserSidsByOrgSids(denyOrgSids));
        }
        // Superadmin role members are taken out of the explicit user deny list.
        Long superAdmin = authUserMapper.findSuperadmin(tenantSid);
        List<Long> superAdmins = authUserMapper.findUserSidsByRoleSids(tenantSid, Collections.singletonList(superAdmin));
        denyUserSids.removeAll(superAdmins);
        // Users already denied are skipped. Each remaining role or org denied user is denied only
        // when their own user-target statement for this action fails the condition check, so a
        // role or org deny alone does not exclude a user.
        tempDenys.removeAll(denyUserSids);
        tempDenys.forEach(userSid -> {
            Map<Long, TargetAction> targetActionMap = authCalcService.getTargetAction(tenantSid, sysSid, userSid, TargetType.user);
            boolean b = targetActionMap.entrySet().stream().anyMatch
                    (entry -> actionSid == entry.getKey() && notAllow(entry.getValue().getConditions()));
            if (b) {
                denyUserSids.add(userSid);
            }
        });

        // Superadmins and the members of allowed roles and orgs are added; duplicates are harmless
        // because removeAll drops every occurrence.
        allowUserSids.addAll(superAdmins);
        if (!allowRoleSids.isEmpty()) {
            allowUserSids.addAll(authUserMapper.findUserSidsByRoleSids(tenantSid, allowRoleSids));
        }
        if (!allowOrgSids.isEmpty()) {
            allowUserSids.addAll(authUserMapper.findUserSidsByOrgSids(allowOrgSids));
        }
        // A deny always wins, e.g. user 7 allowed through a role but present in denyUserSids is
        // dropped.
        allowUserSids.removeAll(denyUserSids);

        // Returns early so the email query never runs with an empty id list.
        if (allowUserSids.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> emails = authUserMapper.findUsersEmail(allowUserSids);
        // Entries without "@" are not treated as email addresses and are dropped.
        return emails.stream().filter(o -> o.contains("@")).collect(Collectors.toList());
    }

    /**
     * True when any condition with the approval key has a value lacking "allow", e.g. a value of
     * "deny"; with no such condition the result is false and the grant stands.
     */
    private boolean notAllow(List<TargetCondition> conditionValues) {
        return conditionValues.stream().anyMatch
                (o -> POLICY_CONDITION.equals(o.getKey()) && !o.getValue().contains(ALLOW));
    }
}
