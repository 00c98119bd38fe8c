/*
 * Maintains each target's direct permission policy per tenant and subsystem, stored as a statement
 * string that maps module and action sids to effect codes. Writes find or create the policy
 * through savePolicy and rebuild its statement through handleStatement. For an org target they
 * also strip the same sids from the statements of child orgs and roles, so the children keep no
 * entry of their own for them. Read methods parse the stored statement or delegate to the
 * calculation services. Per-action condition values are stored and read by policy sid and action
 * sid, and tenant super admins get each condition's maximum value instead.
 */
package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.iam.constant.enums.ConditionValueEnum;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuType;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementType;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.BatchSaveTargetPolicyRequestVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionCrudService;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCalcService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyTargetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 被授权对象 入口类
 */
@Service
public class PolicyHandleServiceImpl implements PolicyHandleService {
    private static final Logger logger = LoggerFactory.getLogger(PolicyHandleServiceImpl.class);

    @Autowired
    private PolicyCalcService policyCalcService;
    @Autowired
    private PolicyCrudService policyCrudService;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private PolicyTargetService policyTargetService;
    @Autowired
    private ConditionCrudService conditionCrudService;
    @Autowired
    private PolicyConditionValueCrudService policyConditionValueCrudService;

    @Autowired
    private PermissionMapper permissionMapper;
    @Autowired
    private AuthCalcService authCalcService;

    /**
     * Applies one module or action setting to the target. The policy is found or created before
     * the statement is written, because the write goes by policy sid. The method runs in one
     * transaction, so the target's update and the clearing of child org and role statements roll
     * back together on any exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    // 保存 直属权限
    public void update(long tenantSid, TargetPolicy targetPolicy) {
        // A request without a menu sid changes nothing and creates no policy.
        if (targetPolicy.getMenuSid() == null) {
            return;
        }

        // 构建 参数 - 租户sid、子系统sid、对象sid、对象类型、权限类型(模块、功能)、权限状态(允许、禁止)、模块(默认空)、action(默认空)
        long sysSid = targetPolicy.getSysSid();
        long targetSid = targetPolicy.getTargetSid();
        String targetType = targetPolicy.getType();
        MenuType menuType = targetPolicy.getMenuType();
        Boolean effect = targetPolicy.getEffect();
        // These lists collect every sid whose entry is set to effect. A null effect makes
        // handleStatement remove those entries instead of setting them.
        List<Long> moduleSids = new ArrayList<>();
        List<Long> actionSids = new ArrayList<>();

        // 若 权限类型 是模块，则添加 模块sid，获取 模块sid 对应的所有 actionSid
        if (menuType == MenuType.module) {
            moduleSids.add(targetPolicy.getModuleSid());
            actionSids.addAll(actionCrudService.getActionSidsByModuleSid(
                    tenantSid, targetPolicy.getModuleSid()));
        } else {
            // 若 权限类型 是功能，通过 action sid 查询 action，若无，则无需处理，返回
            Action action = actionCrudService.findBySid(targetPolicy.getActionSid());
            // An unknown action sid leaves everything untouched, and no policy is created.
            if (action == null) {
                return;
            }
            // 添加 actionSid
            actionSids.add(action.getSid());
            // 查询 所有下级action，这些下级action应该全部与上级action的设定一致(不一致的情况要在上级保存时处理)
            actionSids.addAll(actionCrudService.getActionSidsByUri(tenantSid, action.getUri()));
            // 对于更新允许权限时，要同时授权上级菜单的访问、模块上级功能(包含所有一级功能、二级功能或者更深)的访问
            // 功能禁用时不变更模块权限
            if (effect != null && effect) {
                // Example: allowing action 30, whose parent chain is 20 and then 10, under module
                // 4 sets module 4 to allowed. It also sets to allowed action 30, the actions found
                // by its uri, and actions 20 and 10.
                moduleSids.add(action.getModuleSid());
                // 获取功能的上级功能，全部加入 actionSids
                tickUpAction(action.getParentSid(), actionSids);
            }
        }

        // 保存策略，新建 编辑
        Policy policy = savePolicy(tenantSid, sysSid, targetSid, targetType);
        // 保存 statement
        updateStatement(policy, moduleSids, actionSids, effect, policy.getStatementValue());

        // ***
        // 处理下级(若 目标类型 是 org)
        // ***
        if (TargetType.org.name().equals(targetType)) {
            // 从所有下级对象的statement中清除传入的权限设置
            List<Long> directModuleSids = new ArrayList<>();
            // Only a module setting removes the module sid from children. For an action setting, a
            // module added above for an allow stays in the children's statements, and only the
            // action sids are removed.
            if (menuType == MenuType.module) {
                directModuleSids.add(targetPolicy.getModuleSid());
            }
            // 查询 所有的 下级org sid
            List<Long> orgSids = policyTargetService.getChildSidsByOrgSid(tenantSid,
                    targetSid, TargetType.org.name());
            // 清除所有 下级org 的 directModuleSids 和 actionSids 权限
            if (orgSids.size() > 0) {
                // Only the policies returned here are rewritten, and no policy is created for a
                // child that has none.
                List<Policy> orgPolicies = policyCrudService.findPolicy(tenantSid, sysSid, orgSids, TargetType.org.name());
                for (Policy orgPolicy : orgPolicies) {
                    // A null effect makes handleStatement delete these entries, so the child
                    // statements no longer carry their own allow or deny for these sids.
                    orgPolicy.setStatementValue(handleStatement(directModuleSids,
                            actionSids, null, orgPolicy.getStatementValue()));
                }
                policyCrudService.batchUpdatePolicy(orgPolicies);
            }

            // 同时处理角色直属权限
            List<Long> roleSids = policyTargetService.getChildSidsByOrgSid(tenantSid,
                    targetSid, TargetType.role.name());
            // Role sids returned for this org are cleared the same way as the child orgs.
            if (roleSids.size() > 0) {
                List<Policy> rolePolicies = policyCrudService.findPolicy(tenantSid, sysSid,
                        roleSids, TargetType.role.name());
                for (Policy rolePolicy : rolePolicies) {
                    rolePolicy.setStatementValue(handleStatement(directModuleSids,
                            actionSids, null, rolePolicy.getStatementValue()));
                }
                policyCrudService.batchUpdatePolicy(rolePolicies);
            }
        }
    }

    /**
     * Rebuilds the target's whole direct statement from a list of settings. Everything runs in one
     * transaction, and a single batch write at the end covers the target and any cleared children.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    // 批量 保存 直属权限(支持 功能和模块)
    public void batchUpdate(BatchSaveTargetPolicyRequestVO input) {
        long tenantSid = input.getTenantSid();
        long sysSid = input.getSysSid();
        long targetSid = input.getTargetSid();
        String targetType = input.getType();
        // Settings with a null effect are filtered out before grouping, so at most two groups,
        // true and false, are applied.
        List<TargetPolicy> targets = input.getTargets();

        // 以流的形式 根据 effect 分组打包
        Map<Boolean, List<TargetPolicy>> groupedByEffect = targets.stream()
                .filter(target -> target.getEffect() != null)
                .collect(Collectors.groupingBy(TargetPolicy::getEffect));

        // 生成 policy，新建 编辑
        Policy policy = savePolicy(tenantSid, sysSid, targetSid, targetType);
        // Starting from an empty statement makes the batch a full replacement, so any sid missing
        // from the request loses its entry. A newly created policy was already stored by
        // savePolicy and gets its content from the final batch write.
        policy.setStatementValue("");

        ArrayList<Policy> changedPolicies = new ArrayList<>();
        // The target's own policy goes first, so it is written even when no child changes.
        changedPolicies.add(policy);
        // 通过 effect 分组处理
        for (Map.Entry<Boolean, List<TargetPolicy>> entry : groupedByEffect.entrySet()) {
            Boolean effect = entry.getKey();
            // A setting without an action sid counts as a module setting, and one without a module
            // sid counts as an action setting. For example, {moduleSid 4, actionSid null} adds 4
            // to moduleSids, and {null, 30} adds 30 to actionSids. A setting with both set lands
            // in neither list.
            List<Long> moduleSids = entry.getValue().stream()
                    .filter(target -> target.getActionSid() == null)
                    .map(TargetPolicy::getModuleSid)
                    .collect(Collectors.toList());
            List<Long> actionSids = entry.getValue().stream()
                    .filter(target -> target.getModuleSid() == null)
                    .map(TargetPolicy::getActionSid)
                    .collect(Collectors.toList());

            // Each group is applied on top of the previous group's result in the same statement
            // string.
            policy.setStatementValue(handleStatement(moduleSids, actionSids, effect, policy.getStatementValue()));

            // 若 目标类型 是 org，清空下级 org 和 role 的对应权限
            if (TargetType.org.name().equals(targetType)) {
                // Runs once per effect group, so the child lookups are repeated for each group,
                // each time with that group's sids.
                changedPolicies.addAll(emptyChildrenStatement(tenantSid, targetSid, TargetType.org.name(), sysSid, moduleSids, actionSids));
                changedPolicies.addAll(emptyChildrenStatement(tenantSid, targetSid, TargetType.role.name(), sysSid, moduleSids, actionSids));
            }
        }

        // A single batch write saves the target's statement and every child statement cleared
        // above.
        policyCrudService.batchUpdatePolicy(changedPolicies);
    }

    // 清空子对象
    private List<Policy> emptyChildrenStatement(long tenantSid, long targetSid, String targetType, long sysSid,
                                                List<Long> moduleSids, List<Long> actionSids){
        // Returns the child policies of the given type under the org, with the listed sids removed
        // from their statements. It doesn't save them; the caller writes them in its batch.
        List<Policy> changed = new ArrayList<>();
        List<Long> childrenSids = policyTargetService.getChildSidsByOrgSid(tenantSid,
                targetSid, targetType);

        // An org with no children of this type yields an empty list and skips the policy lookup.
        if (!childrenSids.isEmpty()){
            // 清空子对象的权限
            List<Policy> childrenPolicies = policyCrudService.findPolicy(
                    tenantSid, sysSid, childrenSids, targetType);
            for (Policy policy : childrenPolicies) {
                policy.setStatementValue(handleStatement(moduleSids, actionSids, null, policy.getStatementValue()));
            }

            changed.addAll(childrenPolicies);
        }
        
        return changed;
    }

    /**
     * Removes the target's policy and then its stored condition values. A target without a policy
     * is left as is.
     */
    @Override
    // 删除 权限策略
    public void delete(long tenantSid, long sysSid, long targetSid, String targetType) {
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        if (policy != null) {
            policyCrudService.deleteBySidAndTenantSid(policy.getSid(), policy.getTenantSid());
            // 同步删除 policy_condition_value 中相关记录
            policyConditionValueCrudService.deleteByPolicySid(policy.getSid());
        }
    }

    /**
     * Reads only the target's own stored statement. No policy gives an empty list.
     */
    @Override
    public List<Long> getPolicyAllowActionActual(long tenantSid, long sysSid, long targetSid, String targetType) {
        // 根据 对象id、对象类型 查询该对象授权策略
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        // 根据 授权策略 获取 允许的 功能sid、模块sid
        if (policy != null) {
            return StatementInfo.getAllowMenuSids(policy.getStatementValue());
        }

        return Collections.emptyList();
    }

    /**
     * Maps each sid in the target's stored statement to its effect, as StatementInfo parses it. No
     * policy gives an empty map.
     */
    @Override
    public Map<Long, String> getPolicyActionActual(long tenantSid, long sysSid, long targetSid, String targetType) {
        // 同 getPolicyAllowActionActual
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        if (policy != null) {
            return StatementInfo.getMenuEffect(policy.getStatementValue());
        }

        return Collections.emptyMap();
    }

    /**
     * The action list is calculated by policyCalcService. The modules come only from the target's
     * own statement, and only the allowed ones are appended.
     */
    @Override
    // 获取被授权对象 权限功能 + 直属允许模块
    public List<Long> getPolicyActionAndModule(long tenantSid, long sysSid, long targetSid, String targetType) {
        // 计算 该对象 权限功能
        List<Long> actions = policyCalcService.getPolicyAction(tenantSid, targetType, targetSid, sysSid);
        //  该对象 直属 允许模块
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        if (policy != null) {
            actions.addAll(StatementInfo.getAllowModuleSids(policy.getStatementValue()));
        }

        return actions;
    }

    @Override
    // 获取 该对象 排除的功能
    public List<Long> getPolicyActionExcluded(Long tenantSid, Long sysSid, Long targetSid, String type) {
        // Passes straight through, with the type moved ahead of targetSid in the call.
        return policyCalcService.getPolicyActionExcluded(tenantSid, type, targetSid, sysSid);
    }

    // 递归获取 所有上级功能
    private void tickUpAction(long parentSid, List<Long> actionSids) {
        // Walks up the parent chain until a sid of zero or less. For example, parent 20, whose
        // parent is 10, whose parent is 0, adds 20 and then 10.
        if (parentSid > 0) {
            actionSids.add(parentSid);
            Action parentAction = actionCrudService.findBySid(parentSid);
            tickUpAction(parentAction.getParentSid(), actionSids);
        }
    }

    /**
     * Creates a missing policy with an empty statement.
     */
    @Override
    // 保存 权限策略
    public Policy savePolicy(
            long tenantSid, long sysSid, long targetSid, String targetType) {
        return savePolicy(tenantSid, sysSid, targetSid, targetType, "");
    }

    @Override
    // 保存 Policy
    public Policy savePolicy(
            long tenantSid, long sysSid, long targetSid, String targetType, String statementValue) {
        // 查询 Policy，若无，则新建，若有，则无需处理
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        // An existing policy is returned as found, so statementValue only takes effect when a
        // policy is created.
        if (policy == null) {
            String sysId = policyTargetService.getTargetId(tenantSid, sysSid, "sys");
            // 构建参数
            String targetId = policyTargetService.getTargetId(tenantSid, targetSid, targetType);
            // The policy id is built from the target type, the target's id and the subsystem's id
            // (looked up with type "sys"). The same id is used as the name.
            String policyId = Policy.buildId(targetType, targetId, sysId);
            // 构建对象
            policy = new Policy();
            policy.setTenantSid(tenantSid);
            policy.setId(policyId);
            policy.setName(policyId);
            policy.setSysSid(sysSid);
            policy.setTargetSid(targetSid);
            policy.setType(targetType);
            policy.setStatementValue(statementValue);
            // Persisted immediately, so a later statement update by sid writes to an existing row.
            policyCrudService.create(policy);
        }

        return policy;
    }

    // 保存 statement
    @Override
    public void updateStatement(Policy policy, List<Long> moduleSids, List<Long> actionSids,
                                Boolean effect, String oldStatementValue) {
        // The new statement is computed from oldStatementValue, not reread from storage, so
        // callers pass the policy's current statement. The result is written by policy sid and
        // tenant.
        String statement = handleStatement(moduleSids, actionSids, effect, oldStatementValue);
        // 更新 statement
        policyCrudService.updatePolicy(policy.getSid(), policy.getTenantSid(), statement);
    }

    /**
     * Parses the statement into a map from sid to effect code. For each listed sid, it removes the
     * entry when effect is null; otherwise it sets the module or action code for that effect, then
     * serialises the map. Module sids are applied before action sids, so a sid in both lists ends
     * with the action code. Example: effect false on module 4 and action 30 sets 4 to the ordinal
     * for (module, false) and 30 to the ordinal for (action, false).
     */
    private String handleStatement(List<Long> moduleSids, List<Long> actionSids, Boolean effect, String statementValue) {
        Map<Long, Integer> menuEffectMap = StatementInfo.getStatementType(statementValue);
        for (Long moduleSid : moduleSids) {
            if (effect == null) {
                menuEffectMap.remove(moduleSid);
            } else {
                menuEffectMap.put(moduleSid, StatementType.valueOf(MenuType.module, effect).ordinal());
            }
        }

        for (Long childAction : actionSids) {
            if (effect == null) {
                menuEffectMap.remove(childAction);
            } else {
                menuEffectMap.put(childAction, StatementType.valueOf(MenuType.action, effect).ordinal());
            }
        }

        // 只剩一条且其值大于1时，返回空 statement
        if (menuEffectMap.size() == 1 &&
            menuEffectMap.values().stream().anyMatch(v -> v > 1))
            return "";

        return StatementInfo.getStatementValue(menuEffectMap);
    }

    /**
     * Stores the condition value for the policy's action, keyed by policy sid and action sid. It
     * creates a new record if none exists and otherwise overwrites the stored value.
     */
    @Override
    // 保存 直属条件值
    public void saveConditionValue(long policySid, TargetPolicy targetPolicy) {
        PolicyConditionValue conditionValue = policyConditionValueCrudService.findByUnionKey(policySid,
                targetPolicy.getActionSid());

        // 构建参数
        if (conditionValue == null) {
            conditionValue = new PolicyConditionValue();
            conditionValue.setPolicySid(policySid);
            conditionValue.setActionSid(targetPolicy.getActionSid());
            conditionValue.setConditionValue(targetPolicy.getValue());
            // 写入
            policyConditionValueCrudService.create(conditionValue);
        } else {
            conditionValue.setConditionValue(targetPolicy.getValue());
            // 更新
            policyConditionValueCrudService.update(conditionValue);
        }
    }

    /**
     * Returns the condition values exactly as stored for the target's action, without the super
     * admin handling. No policy gives an empty list. A policy without a stored value passes null
     * to TargetPolicy.getValues.
     */
    @Override
    public List<TargetCondition> queryConditionValueActual(TargetPolicy targetPolicy) {
        Policy policy = policyCrudService.findPolicy(targetPolicy.getTenantSid(),
                targetPolicy.getSysSid(), targetPolicy.getTargetSid(), targetPolicy.getType());
        if (policy != null) {
            PolicyConditionValue policyCv = policyConditionValueCrudService.findByPolicySidAndActionSid(policy.getSid(),
                    targetPolicy.getActionSid());
            return TargetPolicy.getValues(policyCv == null ? null : policyCv.getConditionValue());
        }
        
        return Collections.emptyList();
    }

    // 查询条件值，若 对象是 租户超管，返回 调配范围内最大值
    @Override
    public TargetPolicy queryConditionValue(TargetPolicy targetPolicy) {
        // 检查对象是否为租户超管
        boolean superAdmin = policyTargetService.isSuperAdmin(
                targetPolicy.getTenantSid(), targetPolicy.getTargetSid(), targetPolicy.getType());
        // Super admin values are appended to whatever targetPolicy already holds, while the other
        // branch replaces the list.
        if (superAdmin) {
            // 根据 功能sid 查询 所有条件
            List<Condition> defaultConditions = conditionCrudService.findByActionSid(targetPolicy.getActionSid());
            // 过滤所有非空条件(即 type_parameter不是空)，遍历并构建
            defaultConditions.stream().filter(condition -> !"".equals(condition.getTypeParameter())).forEach(condition -> {
                // The filter drops only conditions whose type parameter is the empty string; a
                // null type parameter still passes.
                TargetCondition targetCondition = new TargetCondition();
                targetCondition.setSid(condition.getSid());
                targetCondition.setKey(condition.getKey());
                // 取出该条件可调配范围内的最大值填充
                targetCondition.setValue(ConditionValueEnum.max(condition.getTypeParameter()));
                targetPolicy.getConditionValue().add(targetCondition);
            });
        } else {
            // 查询对象的授权策略，不存在，返回初始targetPolicy
            Policy policy = policyCrudService.findPolicy(targetPolicy.getTenantSid(),
                    targetPolicy.getSysSid(), targetPolicy.getTargetSid(), targetPolicy.getType());
            // 若授权策略允许该功能权限，则查询并填充条件值
            if (policy != null && StatementInfo.isAllow(policy.getStatementValue(), targetPolicy.getActionSid())) {
                // 查询 条件值
                PolicyConditionValue policyCv = policyConditionValueCrudService
                        .findByPolicySidAndActionSid(policy.getSid(), targetPolicy.getActionSid());
                // The list is replaced only when the stored statement allows this action;
                // otherwise targetPolicy comes back unchanged.
                targetPolicy.setConditionValue(TargetPolicy.getValues(policyCv == null ? null : policyCv.getConditionValue()));
            }
        }

        return targetPolicy;
    }

    // 查询合并后的条件值
    @Override
    public TargetPolicy queryMergeConditionValue(TargetPolicy targetPolicy) {
        // 检查对象是否为租户超管
        boolean superAdmin = policyTargetService.isSuperAdmin(
                targetPolicy.getTenantSid(), targetPolicy.getTargetSid(), targetPolicy.getType());
        // Super admins take the same branch as in queryConditionValue. Other targets get the
        // merged conditions from authCalcService rather than their own stored value, appended to
        // the existing list.
        if (superAdmin) {
            // 根据 功能sid 查询 所有条件
            List<Condition> defaultConditions = conditionCrudService.findByActionSid(targetPolicy.getActionSid());
            // 过滤所有非空条件(即 type_parameter不是空)，遍历并构建
            defaultConditions.stream().filter(condition -> !"".equals(condition.getTypeParameter())).forEach(condition -> {
                TargetCondition targetCondition = new TargetCondition();
                targetCondition.setSid(condition.getSid());
                targetCondition.setKey(condition.getKey());
                // 取出该条件可调配范围内的最大值填充
                targetCondition.setValue(ConditionValueEnum.max(condition.getTypeParameter()));
                targetPolicy.getConditionValue().add(targetCondition);
            });

        } else {
            // TargetType.valueOf throws IllegalArgumentException when the type string is not the
            // name of a TargetType constant.
            List<TargetCondition> targetConditions = authCalcService.getTargetCondition(targetPolicy.getTenantSid(), targetPolicy.getSysSid() , targetPolicy.getTargetSid(), TargetType.valueOf(targetPolicy.getType()), targetPolicy.getActionSid());
            targetPolicy.getConditionValue().addAll(targetConditions);
        }

        return targetPolicy;
    }

   
}
