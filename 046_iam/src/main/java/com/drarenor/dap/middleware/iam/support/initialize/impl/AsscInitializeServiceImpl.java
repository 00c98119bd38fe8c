/*
 * Imports role permissions for one application into a tenant's policy data. The role list comes
 * from AsscService when a back address is given, otherwise from the caller. For each role, the
 * code finds or creates the role and saves its policy. It then clears that policy's
 * condition-value rows, rebuilds them from the application's matching actions, and rewrites the
 * policy statement with the collected action sids. The application's actions and conditions are
 * loaded once, before the loop, and every role shares them. Everything runs in one transaction
 * that rolls back on any exception.
 */
package com.drarenor.dap.middleware.iam.support.initialize.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.role.RoleVO;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.AsscInitializeService;
import com.drarenor.dap.middleware.iam.support.remote.AsscService;
import com.drarenor.dap.middleware.iam.support.remote.domain.RolePermissionVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AsscInitializeServiceImpl implements AsscInitializeService {

    private static final Logger logger = LoggerFactory.getLogger(AsscInitializeServiceImpl.class);

    @Autowired
    private AsscService asscService;

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    @Autowired
    private RoleService roleService;

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private PolicyHandleService policyHandleService;

    @Autowired
    private AuthMapper authMapper;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private PolicyConditionValueCrudService policyConditionValueCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * 初始化asscheck权限
     * @param tenantSid 租户sid
     * @param appId 应用id
     * @param backUri 非空时从该地址获取角色权限
     * @param data backUri为空时使用的角色权限数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void initializeAsscPermission(Long tenantSid, String appId, String backUri, List<RolePermissionVO> data) {

        // The tenant is checked first, so nothing is fetched or written for an unknown tenant.
        if(!this.tenantCrudService.exists(tenantSid)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }

        List<RolePermissionVO> asscRolePermissionVOList;
        // A non-empty backUri takes priority, and data is then ignored entirely.
        if(!StringUtils.isEmpty(backUri)) {
            asscRolePermissionVOList = asscService.getAsscRolePermission(appId, backUri);
        } else {
            asscRolePermissionVOList = data;
        }

        // An empty role list does nothing at all, not even the system sid lookup.
        if(asscRolePermissionVOList.size() > 0) {
            // sysSid scopes both lookups below: the actions are filtered by tenant and system, but
            // the conditions by system only.
            long sysSid = sysCrudService.getSidById(appId);
            // 应用下的所有行为
            List<PolicyAction> dbActions = authMapper.findPolicyAction(tenantSid, sysSid);
            // 应用下所有直接关联的条件
            List<PolicyCondition> dbConditions = authMapper.findPolicyCondition(sysSid);
            // 按行为sid分组条件
            Map<Long, List<PolicyCondition>> dbConditionMap = dbConditions.stream()
                    .collect(Collectors
                            .groupingBy(PolicyCondition::getActionSid));

            asscRolePermissionVOList.forEach(rolePermission -> {
                // 添加或者获取角色
                long roleSid = addRole(tenantSid, rolePermission.getRoleId(), rolePermission.getRoleName());
                // 添加默认策略
                Policy policy = policyHandleService
                        .savePolicy(tenantSid, sysSid, roleSid, TargetType.role.name());
                // The same policySid is used both to clear the old condition-value rows and to
                // link the new ones.
                long policySid = policy.getSid();
                // 清空ac表生成新数据
                policyConditionValueCrudService.deleteByPolicySid(policySid);
                // 行为sid集合
                List<Long> actionSids = new ArrayList<>();

                // 循环行为 组装关联表ac
                rolePermission.getActions().forEach(roleAction -> {
                    // 从传入的 roleAction 中提取到 ActionSid 后，构造 statement
                    PolicyAction existedAction = dbActions.stream().filter(a -> {
                        // Without a moduleId, an action matches by id alone and the first hit in
                        // dbActions wins. With a moduleId, both must match. For example, if action
                        // "view" exists in modules A and B, moduleId "B" picks only B's action.
                        if(StringUtils.isEmpty(roleAction.getModuleId())) {
                            return a.getId().equals(roleAction.getActionId());
                        }
                        return a.getId().equals(roleAction.getActionId()) && a.getModuleId().equals(roleAction.getModuleId());
                    }).findFirst().orElse(null);
                    // 如果没有找到行为，只打印一条warn日志并跳过
                    if (existedAction == null) {
                        // An unknown action is only logged and skipped, so the role's remaining
                        // actions are still imported.
                        logger.warn("应用{}下的行为{}不存在", appId, roleAction.getActionId());
                        return;
                    }
                    Long actionSid = existedAction.getSid();
                    // actionSids also serves as a seen-set. A later entry that resolves to the
                    // same action sid is ignored, including its condition values, so the first
                    // entry's conditions are kept.
                    if(!actionSids.contains(actionSid)) {
                        actionSids.add(actionSid);


                        // 循环条件 组装
                        Map<String, String> roleConditions = new HashMap<>();
                        // Only maps containing "key" contribute. If a key repeats, the later value
                        // overwrites the earlier one.
                        for (Map<String, String> conditionValue : roleAction.getConditionValues()) {
                            if (conditionValue.containsKey("key")) {
                                roleConditions.put(conditionValue.get("key"), conditionValue.get("value"));
                            }
                        }

                        // 添加资源策略关联信息
                        if(!roleConditions.isEmpty() && dbConditionMap.containsKey(actionSid)) {
                            // A row is written only when the role supplied at least one key and
                            // the action has conditions defined for the system. Otherwise the
                            // action is listed without a condition-value row.
                            PolicyConditionValue policyConditionValue = new PolicyConditionValue();
                            policyConditionValue.setActionSid(actionSid);
                            policyConditionValue.setPolicySid(policySid);
                            String conditionValue = getConditionValue(roleConditions, dbConditionMap.get(actionSid));
                            policyConditionValue.setConditionValue(conditionValue);
                            policyConditionValueCrudService.create(policyConditionValue);
                        }
                    }
                });
                // This runs once per role, after all its actions are processed, even when
                // actionSids is empty.
                policyHandleService.updateStatement(policy, Collections.emptyList(), actionSids, true, "");
            });
        }


    }

    /**
     * Builds a JSON array with one entry per defined condition of the action, not per role key.
     * Each entry gets a fresh SnowFlake sid, the condition key, and the role's value for that key
     * or else the condition's default. Role keys the action does not define are dropped. For
     * example, defaults {region:all, level:1} with role values {region:east, color:red} give
     * [{sid,key:region,value:east},{sid,key:level,value:1}].
     */
    private String getConditionValue(Map<String, String> roleConditions, List<PolicyCondition> defaultConditions) {
        List<Map<String, Object>> conditionValues = new ArrayList<>();

        defaultConditions.forEach(condition -> {
            // The initial capacity of 3 fits the three entries put below.
            Map<String, Object> conditionValue = new HashMap<>(3);
            conditionValue.put("sid", SnowFlake.getInstance().newId());
            conditionValue.put("key", condition.getKey());
            conditionValue.put("value", roleConditions.getOrDefault(condition.getKey(), condition.getValue()));
            conditionValues.add(conditionValue);
        });
        try {
            return JsonUtils.createObjectMapper().writeValueAsString(conditionValues);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 添加或者获取角色
    private Long addRole(long tenantSid, String roleId, String roleName) {
        // An existing role with this tenant and id is returned as is; its name is not updated from
        // roleName.
        Role role = roleRepository.findByTenantSidAndId(tenantSid, roleId);
        if (role == null) {
            RoleVO roleVO = new RoleVO();
            roleVO.setId(roleId);
            roleVO.setName(roleName);
            // A new role goes into the tenant's "defaultRoleCatalog" catalog when one exists, and
            // is created without a catalog otherwise.
            RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndId(tenantSid, "defaultRoleCatalog");
            if (roleCatalog != null) {
                roleVO.setCatalogSid(roleCatalog.getSid());
                roleVO.setCatalogId(roleCatalog.getId());
            }
            return roleService.addRole(roleVO, tenantSid);
        }
        return role.getSid();
    }
}
