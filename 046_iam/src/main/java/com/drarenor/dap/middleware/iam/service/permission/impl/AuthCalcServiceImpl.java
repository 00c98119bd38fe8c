/*
 * Gathers the policy action statements that apply to a user, role or org within one tenant and
 * app, then attaches per-policy condition values to them. A user inherits from its roles, from the
 * orgs those roles belong to and from its own orgs. A role inherits from its org, and every org
 * brings in all its ancestors, found through a sid map of the tenant's orgs. Policies are fetched
 * with one query per target type, and the resulting TargetAction lists are concatenated, leaving
 * merging to the parent class.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class AuthCalcServiceImpl extends AbstractAuthCalcService {

    @Autowired
    private OrgMapper orgMapper;
    @Autowired
    private AuthMapper authMapper;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private PermissionMapper permissionMapper;
    @Autowired
    private PolicyCrudService policyCrudService;
    @Autowired
    private PolicyConditionValueCrudService conditionValueCrudService;

    /**
     * Role and org lists passed as null are loaded from the database, so callers can pass
     * preloaded lists, and an empty list is used as given. The org set removes duplicate ancestors
     * shared by several roles or orgs. A target type other than user, role or org yields an empty
     * list.
     */
    @Override
    public List<TargetAction> findPolicyAction(long tenantSid, long sysSid, long targetSid, TargetType targetType, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos) {
        //载入租户组织信息
        List<Org> tenantOrgList = orgMapper.getOrgsByTenantSid(tenantSid);
        // If two orgs share a sid, the first one is kept.
        Map<Long, Org> orgMap = tenantOrgList.stream().collect(Collectors.toMap(BaseEntity::getSid, a -> a, (k1, k2) -> k1));
        Set<Long> orgSids = new HashSet<>();
        //计算用户
        if (TargetType.user == targetType) {
            if (roleInfos == null) {
                roleInfos = permissionMapper.findUserRoles(tenantSid, targetSid);
            }
            if (orgInfos == null) {
                orgInfos = permissionMapper.findUserOrgs(tenantSid, targetSid);
            }
            List<TargetAction> userActions = getPolicyAction(tenantSid, sysSid, targetSid, TargetType.user);//用户

            List<Long> roleSids = roleInfos.stream().map(PermissionUserRole::getSid).collect(Collectors.toList());
            List<TargetAction> roleActions = getPolicyAction(tenantSid, sysSid, roleSids, TargetType.role);//角色

            roleInfos.stream().filter(role -> role.getOrgSid() > 0).forEach(role -> {
                getParentOrg(role.getOrgSid(), orgSids, orgMap);
            });
            for (PermissionUserOrg orgInfo : orgInfos) {
                getParentOrg(orgInfo.getSid(), orgSids, orgMap);
            }
            List<TargetAction> orgActions = getPolicyAction(tenantSid, sysSid, new ArrayList<>(orgSids), TargetType.org);//组织

            return Stream.of(userActions, roleActions, orgActions).flatMap(Collection::stream).collect(Collectors.toList());
        } else if (TargetType.role == targetType) {
            List<TargetAction> roleActions = getPolicyAction(tenantSid, sysSid, targetSid, TargetType.role);//角色
            Role role = roleCrudService.findByTenantSidAndSid(tenantSid, targetSid);
            if (role != null) {
                getParentOrg(role.getOrgSid(), orgSids, orgMap);
            }
            List<TargetAction> orgActions = getPolicyAction(tenantSid, sysSid, new ArrayList<>(orgSids), TargetType.org);
            return Stream.of(roleActions, orgActions).flatMap(Collection::stream).collect(Collectors.toList());
        } else if (TargetType.org == targetType) {
            getParentOrg(targetSid, orgSids, orgMap);
            return getPolicyAction(tenantSid, sysSid, new ArrayList<>(orgSids), TargetType.org);
        }
        return Collections.emptyList();
    }

    /**
     * Condition values are bound before the parent merge runs, so the merge sees them.
     */
    @Override
    protected Map<Long, List<TargetCondition>> mergePolicyActionCondition(long sysSid, long actionSid, List<TargetAction> policyActions) {
        bindPolicyActionCondition(sysSid, actionSid, policyActions);
        return super.mergePolicyActionCondition(sysSid, actionSid, policyActions);
    }

    /**
     * An actionSid of 0 loads condition values and declared condition keys for every action of the
     * app instead of one. Each TargetAction then gets only the parsed policy conditions whose key
     * its action declares. Example: values for keys region and dept, with only region declared,
     * leave just region. An action missing from either map keeps its conditions unchanged. Two
     * values with the same uniqueKey make toMap throw IllegalStateException.
     */
    @Override
    public void bindPolicyActionCondition(long sysSid, long actionSid, List<TargetAction> policyActions) {
        List<Long> policySids = policyActions.stream().map(TargetAction::getPolicySid).distinct().collect(Collectors.toList());
        //条件列表合并
        List<PolicyConditionValue> policyConditionList;
        List<PolicyCondition> actionConditionList;
        // actionSid为0时查询应用下全部功能的条件
        if (actionSid != 0L) {
            policyConditionList = conditionValueCrudService.findByPolicySids(policySids, actionSid);
            actionConditionList = authMapper.findPolicyActionCondition(sysSid, actionSid);
        } else {
            policyConditionList = conditionValueCrudService.findByPolicySids(policySids);
            actionConditionList = authMapper.findPolicyCondition(sysSid);
        }
        Map<String, List<TargetCondition>> policyConditionMap = policyConditionList.stream().collect(Collectors.toMap(PolicyConditionValue::uniqueKey, c -> TargetCondition.parse(c.getConditionValue())));
        Map<Long, List<String>> actionConditionMap = actionConditionList.stream().collect(Collectors.groupingBy(PolicyCondition::getActionSid, Collectors.mapping(PolicyCondition::getKey, Collectors.toList())));
        policyActions.forEach(action -> {
            List<TargetCondition> policyConditions = policyConditionMap.get(action.uniqueKey());
            List<String> actionConditions = actionConditionMap.get(action.getActionSid());
            if (policyConditions != null && actionConditions != null) {
                List<TargetCondition> combineCondition = policyConditions.stream().filter(c -> actionConditions.contains(c.getKey())).collect(Collectors.toList());
                action.setConditions(combineCondition);
            }
        });
    }

    /**
     * 获取组织及其所有父组织
     */
    private void getParentOrg(long orgSid, Set<Long> targetOrgSids, Map<Long, Org> orgMap) {
        // Adds the sid, then follows parentSid upward until it reaches a sid of 0 or less, or a
        // sid missing from orgMap; that missing sid is still added. Example: org 7 with parent 3,
        // whose parent is 0, adds 7 and 3.
        if (orgSid > 0) {
            targetOrgSids.add(orgSid);
            Org org = orgMap.get(orgSid);
            if (org != null) {
                getParentOrg(org.getParentSid(), targetOrgSids, orgMap);
            }
        }
    }

    private List<TargetAction> getPolicyAction(long tenantSid, long sysSid, long targetSid, TargetType targetType) {
        return getPolicyAction(tenantSid, sysSid, Collections.singletonList(targetSid), targetType);
    }

    /**
     * Both overloads query policies by the target type's name and expand them into per-action
     * statements through StatementInfo.
     */
    private List<TargetAction> getPolicyAction(long tenantSid, long sysSid, List<Long> targetSids, TargetType targetType) {
        List<Policy> policies = policyCrudService.findPolicy(tenantSid, sysSid, targetSids, targetType.name());
        return StatementInfo.getPolicyStatement(policies);
    }
}
