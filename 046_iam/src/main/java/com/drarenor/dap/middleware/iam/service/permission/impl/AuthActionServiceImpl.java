/*
 * Builds, for one app, the function tree a user or tenant may see, and turns tree nodes into
 * permission policies. getSysData merges the app's cached tree with tenant-specific actions, then
 * drops actions that have no tenant relation or whose feature flag is off. The first filterByAuth
 * then narrows modules, actions and conditions to what the CAC authorization service reports as
 * valid, skipping this for inside users. The second overload prunes query-result lists in place
 * for a tenant, with no expiry checks. The private extract helpers flatten CAC's nested action
 * trees into id sets per module and condition-key sets per "module:action" key, and both overloads
 * read these sets.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.constant.enums.ConditionValueEnum;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.ModulePolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthData;
import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.BaseNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.app.ActionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthActionService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationConditionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class AuthActionServiceImpl implements AuthActionService {

    private Logger logger = LoggerFactory.getLogger(AuthActionServiceImpl.class);

    @Autowired
    private CacService cacService;
    @Autowired
    private ActionService actionService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private CommonCacheService commonCacheService;

    @Override
    public SysNode getSysData(CalcUser calcUser) {
        SysNode sysNode = commonCacheService.getSysTree(calcUser.getAppSid());
        List<ActionNode> actions = sysNode.getActions();
        //查询租户功能
        List<ActionNode> tenantActions = commonCacheService.getSysTree(calcUser.getAppSid(), calcUser.getTenantSid());
        // Tenant-specific actions are appended before the relation filter below, so they go
        // through the same filtering as the app's own actions.
        actions.addAll(tenantActions);
        // 过滤 数据库是否配置了租户-功能的关系
        actionService.filterByTenantActionRelation(sysNode.getSid(), actions, calcUser.getTenantSid());
        // Each of these four checks removes one fixed action id when the user lacks the matching
        // flag. The tenant overload of filterByAuth has only the first three checks, reads them
        // from the Tenant entity and has no landing-console check.
        if (!calcUser.isDealer()) {
            actions.removeIf(action -> "djc-mang-deal".equals(action.getId()));
        }
        if (!calcUser.isEoc()) {
            actions.removeIf(action -> "djc-mang-business-operations".equals(action.getId()));
        }
        if (!calcUser.isCorpWechat()) {
            actions.removeIf(action -> "djc-mang-enterprise-wechat".equals(action.getId()));
        }
        if (!calcUser.isAuthLandingConsole()) {
            actions.removeIf(action -> "djc-apply-own-app".equals(action.getId()));
        }
        return sysNode;
    }

    /**
     * Admins get a policy for every action, others only for actions whose sid is a key of
     * allowActionMap. For an admin action missing from the map, constructAction receives null and
     * uses only the node's default conditions.
     */
    @Override
    public List<PermissionPolicy> getActionPermissions(CalcUser calcUser, boolean admin, Map<Long, TargetAction> allowActionMap, List<ActionNode> actions) {
        return actions.stream().filter(action -> admin || allowActionMap.containsKey(action.getSid())).map(action -> constructAction(action, allowActionMap.get(action.getSid()), admin)).collect(Collectors.toList());
    }

    /**
     * Admins keep every module and others only those whose sid is in moduleSids; each kept module
     * becomes an allow policy.
     */
    @Override
    public List<ModulePolicy> getModulePermissions(CalcUser calcUser, boolean admin, Set<Long> moduleSids, List<ModuleNode> modules) {
        return modules.stream().filter(module -> admin || moduleSids.contains(module.getSid())).map(module -> new ModulePolicy(module, MenuEffect.allow)).collect(Collectors.toList());
    }

    /**
     * Condition values are layered: the node's defaults come first, then the policy's values
     * overwrite matching keys and add new ones, and for admins every value is then replaced by
     * ConditionValueEnum.max of it. Example: defaults {a=x, b=y} with policy {b=z} give {a=x,
     * b=z}.
     */
    private static PermissionPolicy constructAction(ActionNode action, TargetAction targetAction, boolean admin) {
        PermissionPolicy permissionPolicy = new PermissionPolicy();
        permissionPolicy.setSid(action.getSid());
        permissionPolicy.setId(action.getId());
        Map<String, String> policyConditionMap = targetAction == null ? new HashMap<>() : targetAction.getConditionMap();
        // A copy of the action's map, so the node (which a batch shares among its users) keeps its
        // defaults.
        Map<String, String> defaultConditionMap = new HashMap<>(action.getCondition());
        defaultConditionMap.putAll(policyConditionMap);
        if (admin) {
            defaultConditionMap.replaceAll((k, v) -> ConditionValueEnum.max(v));
        }
        permissionPolicy.setCondition(defaultConditionMap);
        return permissionPolicy;
    }

    /**
     * Inside users get the whole tree unfiltered. For other users, a module survives if its id is
     * a valid CAC module. An action survives if its module survives and it is either
     * tenant-defined (tenantSid above 0) or valid in CAC. Each surviving action's conditions are
     * then cut to those CAC marks valid. The surviving ActionNode objects taken from sysData are
     * modified directly.
     */
    @Override
    public CacAuthResult filterByAuth(CalcUser calcUser, SysNode sysData) {
        CacAuthResult cacAuthResult = new CacAuthResult();
        CacAuthData cacAuthData = prepareCacAuthData(calcUser, sysData);
        cacAuthResult.setCacAuthData(cacAuthData);
        // 内部应用直接使用本地配置
        if (calcUser.isInside()) {
            cacAuthResult.setModules(sysData.getModules());
            cacAuthResult.setActions(sysData.getActions());
        } else {
            cacAuthResult.setModules(sysData.getModules().stream()
                    .filter(o -> cacAuthData.getValidModuleIds().contains(o.getId())).collect(Collectors.toList()));
            cacAuthResult.setActions(sysData.getActions().stream()
                    .filter(o -> cacAuthData.getValidModuleIds().contains(o.getModuleId()))
                    //租户自定义功能直接保留，其余功能按授权过滤
                    .filter(a->a.getTenantSid() > 0 || cacAuthData.validAction(a.getModuleId(), a.getId()))
                    .collect(Collectors.toList()));
            cacAuthResult.getActions().forEach(a -> {
                a.setConditions(a.getConditions().stream()
                        .filter(c -> cacAuthData.validCondition(a.getModuleId(), a.getId(),
                                c.getId()))
                        .collect(Collectors.toList()));

                // The condition map is pruned to the ids still in the conditions list, so the map
                // and the list stay in step.
                a.getCondition().entrySet().removeIf(key -> !a.getConditions().stream().map(BaseNode::getId)
                        .collect(Collectors.toList()).contains(key.getKey()));
            });
        }
        return cacAuthResult;
    }

    /**
     * Collects the module, action and condition ids that CAC allows, split into valid and expired.
     * When the CAC reply is null or lists no enabled modules, every module of the tree counts as
     * valid and the action and condition data are left unfilled.
     */
    private CacAuthData prepareCacAuthData(CalcUser calcUser, SysNode sysData) {
        // 内部应用直接使用本地配置
        CacAuthData cacAuthData = new CacAuthData();
        if (calcUser.isInside()) {
            cacAuthData.setValidModuleIds(sysData.getModules().stream().map(BaseNode::getId)
                    .collect(Collectors.toSet()));
        } else {
            //查询cac授权信息
            AuthorizationVO authorization = cacService.getModuleIds(calcUser.getTenantId(), calcUser.getAppId());
            if (authorization==null || CollectionUtils.isEmpty(authorization.getEnabledModules())) {
                // cac未赋权明细,则添加所有模块信息
                cacAuthData.setValidModuleIds(sysData.getModules().stream().map(BaseNode::getId)
                        .collect(Collectors.toSet()));
                return cacAuthData;
            }
            // A module is valid when now is before its expiry time and expired when now is after
            // it, so a module whose expiry equals now is in neither set. Actions and conditions
            // are sorted the same way, except that a null expiry counts as valid.
            List<AuthorizationModuleVO> authedModules = authorization.getEnabledModules();
            //获取可用的模块信息
            cacAuthData.setValidModuleIds(authedModules.stream().filter(o->LocalDateTime.now().isBefore(o.getExpiredTime())).map(AuthorizationModuleVO::getId)
                    .collect(Collectors.toSet()));
            //获取过期的模块信息
            cacAuthData.setExpiredModuleIds(authedModules.stream().filter(o->LocalDateTime.now().isAfter(o.getExpiredTime())).map(AuthorizationModuleVO::getId)
                    .collect(Collectors.toSet()));
            //获取可用的功能及条件信息
            extractActionIdsFromModules(authedModules, cacAuthData.getValidActions(), cacAuthData.getValidConditions(), AuthState.VALID);
            //获取过期或权限已过期的功能及条件信息
            extractActionIdsFromModules(authedModules, cacAuthData.getExpiredActions(), cacAuthData.getExpiredConditions(), AuthState.EXPIRED);
        }
        return cacAuthData;
    }

    //用于做功能过滤，根据cac中查询得到的该租户下已授权的模块功能过滤
    @Override
    public void filterByAuth(long tenantSid, SysQueryResultVO app, List<ModuleQueryResultVO> modules, List<ActionQueryResultVO> actions, List<ConditionQueryResultVO> conditions) {
        //查询租户信息
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        //过滤掉租户-功能未配置的功能
        actionService.filterByTenantActionRelation(app.getSid(), actions, tenantSid);
        if (!tenant.isDealer()) {
            actions.removeIf(action -> "djc-mang-deal".equals(action.getId()));
        }
        if (!tenant.isEoc()) {
            actions.removeIf(action -> "djc-mang-business-operations".equals(action.getId()));
        }
        if (!tenant.isCorpWechat()) {
            actions.removeIf(action -> "djc-mang-enterprise-wechat".equals(action.getId()));
        }
        // These stay empty for inside apps, for the dev and ISV apps, and when CAC returns
        // nothing; empty collections mean no CAC-based pruning below.
        List<String> enabledModules = new ArrayList<>();
        Map<String, Set<String>> enabledActions = new HashMap<>();
        Map<String, Set<String>> enabledConditions = new HashMap<>();
        //内部应用及dev、ISV无需过滤
        if (!app.isInside() && !"dev".equals(app.getId()) && !"ISV".equals(app.getId())) {
            // AuthState.ALL collects every authorized action and condition regardless of expiry,
            // unlike the other overload.
            AuthorizationResultVO authorization = cacService.queryAllAuthorization(tenant.getId(), app.getId());
            logger.info("0.查询授权信息:{}", JsonUtils.objToJson(authorization));
            if (authorization != null && !CollectionUtils.isEmpty(authorization.getEnabledModules())) {
                //获取赋权的模块信息
                enabledModules.addAll(authorization.getEnabledModules().stream().map(AuthorizationModuleVO::getId).collect(Collectors.toList()));
                //获取赋权的功能及条件信息
                extractActionIdsFromModules(authorization.getEnabledModules(), enabledActions, enabledConditions, AuthState.ALL);
            }
        }
        // Below, a module is dropped only when CAC listed modules and this one is not among them.
        // An action with tenantSid 0 is dropped only when its module has an entry in
        // enabledActions, its id is not in that entry, and getRegardlessAuth is exactly FALSE, so
        // a null flag keeps the action. Example: enabledActions {m1=[a1]} drops action a2 of m1
        // but keeps every action of m2.
        logger.info("1.查询授权信息:{}", JsonUtils.objToJson(enabledActions));
        logger.info("2.查询授权信息:{}", JsonUtils.objToJson(actions));
        //过滤掉未开通权限的模块
        modules.removeIf(m -> !enabledModules.isEmpty() && !enabledModules.contains(m.getId()));
        //过滤掉未开通权限的功能
        actions.removeIf(a -> a.getTenantSid() == 0 && enabledActions.containsKey(a.getModuleId()) && !enabledActions.get(a.getModuleId()).contains(a.getId())
                && Boolean.FALSE.equals(a.getRegardlessAuth()));
        //过滤掉未开通权限的条件
        List<ConditionQueryResultVO> deleteConditions = new ArrayList<>();
        // Conditions are collected first and removed after the loop, because removing from
        // conditions inside its own forEach would break the iteration. A condition is removed when
        // its action, matched by sid, was removed above. It is also removed when CAC lists
        // conditions for that "moduleId:actionId" key and its key is not among them; if no such
        // key exists, every condition of a kept action stays.
        conditions.forEach(c -> {
            // nullSafeEquals compares the sids by equals and tolerates nulls; the first action
            // with a matching sid is used.
            ActionQueryResultVO matchAction = actions.stream().filter(a -> ObjectUtils.nullSafeEquals(c.getActionSid(), a.getSid())).findFirst().orElse(null);
            if (null == matchAction) {
                deleteConditions.add(c);
            } else {
                // Example: an action with module id m1 and id a1 looks up "m1:a1", the same key
                // format that extractActionsFromModules writes.
                String key = String.format("%s:%s", matchAction.getModuleId(), matchAction.getId());
                if (enabledConditions.containsKey(key)
                        && !enabledConditions.get(key).contains(c.getKey())) {
                    deleteConditions.add(c);
                }
            }
        });
        conditions.removeAll(deleteConditions);
        logger.info("3.查询授权信息:{}", JsonUtils.objToJson(actions));
        logger.info("31.查询授权信息:{}", JsonUtils.objToJson(conditions));
    }

    /**
     * Turns the actions collected per module into sets of action ids, and the condition lists per
     * "module:action" key into sets of condition keys, then adds both to the caller's maps,
     * replacing entries that have the same key.
     */
    private void extractActionIdsFromModules(List<AuthorizationModuleVO> cacModules, Map<String, Set<String>> enabledActionIds, Map<String, Set<String>> enabledConditionIds, AuthState authState) {
        Map<String, List<AuthorizationActionVO>> enabledActions = new HashMap<>();
        Map<String, List<AuthorizationConditionVO>> enabledConditions = new HashMap<>();
        extractActionsFromModules(cacModules, enabledActions, enabledConditions, authState);
        enabledActionIds.putAll(enabledActions.entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey,
                        entry -> entry.getValue().stream().map(AuthorizationActionVO::getId)
                                .collect(Collectors.toSet()),
                        (k1, k2) -> k1
                )));
        enabledConditionIds.putAll(enabledConditions.entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey,
                        entry -> entry.getValue().stream().map(AuthorizationConditionVO::getKey)
                                .collect(Collectors.toSet()),
                        (k1, k2) -> k1
                )));
    }

    /**
     * Flattens each module's nested actions into one list keyed by module id. A module with no
     * actions gets no entry, so the containsKey test in filterByAuth leaves that module's actions
     * unfiltered. A condition entry is written only for an action whose condition list is
     * non-empty after the recursion's expiry trimming. If the same action id appears twice, the
     * later list replaces the earlier one.
     */
    private void extractActionsFromModules(List<AuthorizationModuleVO> cacModules, Map<String, List<AuthorizationActionVO>> enabledActions, Map<String, List<AuthorizationConditionVO>> enabledConditions
            , AuthState authState) {
        //参数为null或空集合无需处理
        if (CollectionUtils.isEmpty(cacModules)) {
            return;
        }
        for (AuthorizationModuleVO enabledModule : cacModules) {
            if (CollectionUtils.isEmpty(enabledModule.getActions())) {
                continue;
            }
            List<AuthorizationActionVO> purchasedActions = new ArrayList<>();
            enabledActions.put(enabledModule.getId(), purchasedActions);
            //提取功能
            recursiveExtractEnabledActions(enabledModule.getActions(), purchasedActions, authState);
            purchasedActions.forEach(a -> {
                if (!CollectionUtils.isEmpty(a.getCondition())) {
                    enabledConditions.put(String.format("%s:%s", enabledModule.getId(), a.getId()), a.getCondition());
                }
            });
        }
    }

    /*
        递归功能和子功能直至子功能为空
     */
    private void recursiveExtractEnabledActions(List<AuthorizationActionVO> current, List<AuthorizationActionVO> purchasedActions
            , AuthState authState) {
        // Each level adds the actions chosen by authState, and then every action at the level,
        // chosen or not, is descended into, so a child is judged only by its own expiry. Example:
        // under VALID, an expired parent with a child whose expiry is null still yields the child.
        // VALID and EXPIRED also replace each chosen action's condition list with its unexpired or
        // expired conditions, changing the CAC objects in place.
        if (CollectionUtils.isEmpty(current)) {
            return;
        }
        //用于判断是否查询所有功能
        if (authState == AuthState.ALL) {
            purchasedActions.addAll(current);
        } else if (authState == AuthState.VALID) {
            //获取未过期的功能
            List<AuthorizationActionVO> unExpiredActions = current.stream().filter(a->a.getExpiredTime()==null || LocalDateTime.now().isBefore(a.getExpiredTime())).collect(Collectors.toList());
            unExpiredActions.forEach(a -> {
                if (!CollectionUtils.isEmpty(a.getCondition())) {
                    //获取未过期的条件信息
                    a.setCondition(a.getCondition().stream().filter(c->c.getExpiredTime()==null || LocalDateTime.now().isBefore(c.getExpiredTime())).collect(Collectors.toList()));
                }
            });
            purchasedActions.addAll(unExpiredActions);
        } else if (authState == AuthState.EXPIRED) {
            //获取已过期的功能
            List<AuthorizationActionVO> expiredActions = current.stream().filter(a->a.getExpiredTime()!=null && LocalDateTime.now().isAfter(a.getExpiredTime())).collect(Collectors.toList());
            expiredActions.forEach(a -> {
                if (!CollectionUtils.isEmpty(a.getCondition())) {
                    //获取已过期的条件信息
                    a.setCondition(a.getCondition().stream().filter(c->c.getExpiredTime()!=null && LocalDateTime.now().isAfter(c.getExpiredTime())).collect(Collectors.toList()));
                }
            });
            purchasedActions.addAll(expiredActions);
        }
        for (AuthorizationActionVO enabledModule : current) {
            List<AuthorizationActionVO> actions = enabledModule.getActions();
            if (!CollectionUtils.isEmpty(actions)) {
                recursiveExtractEnabledActions(actions, purchasedActions, authState);
            }
        }
    }

    /**
     * ALL applies no time checks, VALID treats a null expiry as unexpired, and EXPIRED requires a
     * non-null expiry in the past.
     */
    private enum AuthState {
        ALL, VALID, EXPIRED
    }
}
