/*
 * Maintains permission actions and their conditions for an application module. It creates or
 * updates an action with its URI and per-language names, disables actions, deletes them logically
 * or physically along with their descendants, resolves action sids, and filters action lists by
 * tenant bindings. saveAction is the shared entry point: it validates, chooses add or modify by
 * the sid check9 returns, can rebuild conditions, and records a tenant binding.
 * batchAddActionWithLanguage builds on saveAction. It then reconciles conditions against a
 * caller-supplied list of old conditions, setting their existed flags, syncs routes to the RAM
 * service, and returns language resources without saving them.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionTenantVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;
import com.drarenor.dap.middleware.iam.domain.app.TenantActionFilterable;
import com.drarenor.dap.middleware.iam.domain.request.BatchDelActionsRequest;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.ConditionMapper;
import com.drarenor.dap.middleware.iam.repository.ActionRepository;
import com.drarenor.dap.middleware.iam.repository.ConditionRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ActionService;
import com.drarenor.dap.middleware.iam.service.app.ActionTenantCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageSysDetailVO;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ActionServiceImpl implements ActionService {

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ActionCrudService actionCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionRepository actionRepository;

    @Autowired
    private ConditionCrudService conditionCrudService;

    @Autowired
    private ConditionRepository conditionRepository;

    @Autowired
    private ConditionService conditionService;

    @Autowired
    private ConditionMapper conditionMapper;

    /**
     * Optional bean: this field stays null when the context has no RamService.
     */
    @Autowired(required = false)
    private RamService ramService;

    @Autowired
    private SysValidateService sysValidateService;

    @Autowired
    private LanguageCrudService languageCrudService;

    @Autowired
    private ActionTenantCrudService actionTenantCrudService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Validates the VO. A sid of 0 from check9 means insert, and any other value means update.
     * With updateCondition true, the action's conditions are replaced by actionVO's list;
     * batchAddActionWithLanguage passes false because it reconciles conditions itself. The tenant
     * binding is saved last, after the add path has written the new sid onto the VO.
     */
    @Override
    @Transactional
    public Action saveAction(ActionVO actionVO, boolean updateCondition) {
        sysValidateService.check7(actionVO);
        long actionSid = sysValidateService.check9(actionVO);
        Action action;
        if (actionSid == 0) {
            action = addAction(actionVO);
        } else {
            action = modifyAction(actionVO);
        }
        if(updateCondition) {
            addActionCondition(actionVO);
        }
        actionTenantCrudService.saveTenantAction(actionVO);
        return action;
    }

    private Action addAction(ActionVO actionVO) {
        // Rejects a duplicate of the (id, module, tenant) key before any write.
        Action oldAction = actionCrudService.findByUnionKey(actionVO.getId(), actionVO.getModuleSid(), actionVO.getTenantSid());
        if(oldAction != null){
            throw new BusinessException(I18nError.ACTION_HAS_EXIST, actionVO.getId());
        }
        String uri;
        // A child action's URI extends its parent's, and a top-level one is built from the app and
        // module ids. For example, appId crm, moduleId order and id view give
        // drn:iam:app:crm:order:view, and a child export under it gives
        // drn:iam:app:crm:order:view:export. parentSid must name an existing action because the
        // parent's URI is read directly.
        if (actionVO.getParentSid() > 0) {
            Action parent = actionCrudService.findBySid(actionVO.getParentSid());
            uri = parent.getUri() + ":" + actionVO.getId();
        } else {
            uri = "drn:iam:app:" + actionVO.getAppId() + ":" + actionVO.getModuleId() + ":" + actionVO.getId();
        }
        Action action = new Action();
        action.setId(actionVO.getId());
        action.setName(actionVO.getName());
        action.setParentSid(actionVO.getParentSid());
        action.setModuleSid(actionVO.getModuleSid());
        action.setUri(uri);
        action.setRemarks(actionVO.getRemarks());
        action.setModelId(actionVO.getModelId());
        action.setType(actionVO.getType());
        action.setPath(actionVO.getPath());
        action.setTenantSid(actionVO.getTenantSid());
        action.setRegardlessAuth(actionVO.getRegardlessAuth());
        // The sid returned by create is written back to the VO, where addActionCondition and
        // saveTenantAction read it.
        actionVO.setSid(actionCrudService.create(action));
        if (!CollectionUtils.isEmpty(actionVO.getMultiLanguageActions())) {
            List<LanguageResource> languageResources = new ArrayList<>();
            actionVO.getMultiLanguageActions().forEach(a -> {
                LanguageResource languageResource = new LanguageResource(action.getSid(), "actionName", a.getName(), a.getLanguage());
                // Keeps only the first name per language: all resources built here share one
                // dataSid, so a later entry for the same language is dropped.
                if (languageResources.stream().noneMatch(r -> r.getLanguage().equals(languageResource.getLanguage()) && r.getDataSid() == languageResource.getDataSid()))
                    languageResources.add(languageResource);
            });
            languageCrudService.saveAll(languageResources);
        }
        return action;
    }

    private void addActionCondition(ActionVO actionVO) {
        // Conditions are replaced, not merged: every condition now linked to the action is
        // batch-deleted before the VO's list is written. The loop needs getCondition to be
        // non-null; an empty list leaves the action with no conditions.
        List<Long> conditionSids = conditionRepository.findConditionSidsByActionSid(actionVO.getSid());
        if (!conditionSids.isEmpty()) {
            conditionRepository.batchDelete(conditionSids);
        }
        for (ConditionVO conditionVO : actionVO.getCondition()) {
            // The (key, actionSid) lookup picks add or modify. The following lines stamp app,
            // module and action sids on the VO so either call links it to this action.
            Condition oldCondition = conditionCrudService.findByUnionKey(conditionVO.getKey(), actionVO.getSid());
            conditionVO.setAppSid(actionVO.getAppSid());
            conditionVO.setModuleSid(actionVO.getModuleSid());
            conditionVO.setActionSid(actionVO.getSid());
            if (oldCondition == null) {
                conditionService.addCondition(conditionVO);
            } else {
                conditionService.modifyCondition(conditionVO);
            }
        }
    }

    private Action modifyAction(ActionVO actionVO) {
        // Fails with ACTION_NOT_EXIST when the sid is unknown.
        Action action = actionCrudService.findBySid(actionVO.getSid());
        if (action == null) {
            throw new BusinessException(I18nError.ACTION_NOT_EXIST, actionVO.getId());
        }
        // Re-parenting happens only for parentSid above 0. With 0, the stored parent and URI are
        // kept, so an action cannot be moved back to top level here.
        if (actionVO.getParentSid() > 0){
            Action parentAction = actionCrudService.findBySid(actionVO.getParentSid());
            action.setParentSid(parentAction.getSid());
            action.setUri(parentAction.getUri() + ":" + actionVO.getId());
        }
        // Null fields in the VO leave stored values unchanged, giving a partial update.
        // regardlessAuth below is always copied.
        if (actionVO.getName() != null) {
            action.setName(actionVO.getName());
        }
        if (actionVO.getRemarks() != null) {
            action.setRemarks(actionVO.getRemarks());
        }
        if (actionVO.getModelId() != null){
            action.setModelId(actionVO.getModelId());
        }
        if (actionVO.getType() != null){
            action.setType(actionVO.getType());
        }
        if (actionVO.getPath() != null){
            action.setPath(actionVO.getPath());
        }
        action.setRegardlessAuth(actionVO.getRegardlessAuth());
        // Clearing the deleted flag means saving an action that deleteAction flagged brings it
        // back.
        action.setDeleted(false);
        actionCrudService.update(action);
        if (!CollectionUtils.isEmpty(actionVO.getMultiLanguageActions())) {
            List<LanguageResource> languageResources = new ArrayList<>();
            // Existing resources for this sid are matched by language and get their content
            // replaced; unmatched languages get a new actionName resource. Only one resource per
            // language is collected for saving.
            List<LanguageResource> existed = languageCrudService.findByDataSid(action.getSid());
            actionVO.getMultiLanguageActions().forEach(a -> {
                LanguageResource languageResource = existed.stream().filter(e -> e.getLanguage().equals(a.getLanguage())).findFirst().orElse(null);
                if (languageResource == null) {
                    languageResource = new LanguageResource(action.getSid(), "actionName", a.getName(), a.getLanguage());
                } else {
                    languageResource.setContent(a.getName());
                }
                if (languageResources.stream().noneMatch(r -> r.getLanguage().equals(a.getLanguage()) && r.getDataSid() == action.getSid())) {
                    languageResources.add(languageResource);
                }
            });
            languageCrudService.saveAll(languageResources);
        }
        return action;
    }

    /**
     * Refuses to disable an action that has child actions under the tenant. forceDisAction is the
     * variant that disables the children too.
     */
    @Override
    @Transactional
    public void disAction(long tenantSid, long actionSid) {
        List<Action> actions = actionCrudService.getActionsByParentSid(tenantSid, actionSid);
        if (!actions.isEmpty()) {
            throw new BusinessException("此行为：" + actionSid + "存在子行为");
        }
        actionCrudService.disable(actionSid);
    }

    @Override
    @Transactional
    public void forceDisAction(long tenantSid, long actionSid) {
        // Disables the action, then batch-disables it together with the sids the repository
        // returns for this tenant and parent, and disables the conditions of all of them. The
        // returned list must be mutable because the action's own sid is appended to it.
        actionCrudService.disable(actionSid);
        List<Long> actionSids = actionRepository.findActionSidsByTenantSidAndParentSid(tenantSid, actionSid);
        actionSids.add(actionSid);
        actionRepository.batchDisable(actionSids);
        conditionService.disConditionByActionSids(actionSids);
    }

    @Override
    @Transactional
    public List<LanguageResource> batchAddActionWithLanguage(ActionVO actionVO,
                                            List<MultiLanguageSysDetailVO> multiLanguageSysDetailVOS,
                                            List<ConditionQueryResultVO> oldConditions) {
        // Collects both actionName and conditionName resources; they are returned to the caller,
        // not saved here.
        List<LanguageResource> resources = new ArrayList<>();
        sysValidateService.check7(actionVO);
        // 更新当前的行为信息
        Action oldAction = this.saveAction(actionVO, false);

        // 同步RAM的行为权限信息
        ramService.createRouteWithPolicy(actionVO.getAppId(), oldAction.getUri(), oldAction.getName(), actionVO.getApis());

        // 更新条件及RAM 更新多语言
        List<ConditionVO> conditionVOS = actionVO.getCondition();
        // With an empty condition list, every old condition of this action not flagged existed is
        // deleted.
        if(!conditionVOS.isEmpty()){
            updateConditions(conditionVOS, oldAction.getUri(), actionVO, multiLanguageSysDetailVOS, resources, oldConditions);
        }else {
            // 如果当前行为没有任何条件,则将被删除
            List<Long> deleteConditionSids = oldConditions.stream().filter(c -> c.getActionSid() == actionVO.getSid()
                    && (null == c.getExisted() || !c.getExisted()))
                    .map(ConditionQueryResultVO::getSid).collect(Collectors.toList());
            if (!deleteConditionSids.isEmpty()) {
                conditionMapper.deleteCondition(deleteConditionSids);
            }
        }
        //更新行为的多语言信息
        multiLanguageSysDetailVOS.forEach(multiLanguageSysDetailVO -> {
            if (multiLanguageSysDetailVO.getSysCascadeVO() == null ||
                    multiLanguageSysDetailVO.getSysCascadeVO().getActions() == null) {
                return;
            }
            multiLanguageSysDetailVO.getSysCascadeVO().getActions().forEach(actionVO1 -> {
                if (!actionVO1.getId().equals(actionVO.getId()) ||
                        !actionVO.getModuleId().equals(actionVO1.getModuleId())) {
                    return;
                }
                LanguageResource multiLanguageResource = new LanguageResource(oldAction.getSid(),
                        "actionName", actionVO1.getName(), multiLanguageSysDetailVO.getLanguage());
                resources.add(multiLanguageResource);
            });
        });
        return resources;
    }

    /**
     * Reconciles the action's conditions against its entries in oldConditions. Each incoming
     * condition is added or modified and gets conditionName resources for matching languages. It
     * also marks the old entry with the same key as existed and is pushed to RAM as a route keyed
     * policyKeyPrefix:key. Old entries left unmarked are deleted afterwards. Example: with old
     * keys a and b and incoming a and c, a is modified and marked, c is added, and b is deleted.
     * The existed flags stay set on the caller's list objects.
     */
    private void updateConditions(List<ConditionVO> conditionVOS, String policyKeyPrefix, ActionVO actionVO,
                                                 List<MultiLanguageSysDetailVO> multiLanguageSysDetailVOS,
                                                 List<LanguageResource> resources,
                                                 List<ConditionQueryResultVO> oldConditions) {
        // 获取当前行为的条件清单、更新条件、更新RAM权限、更新多语言信息
        List<ConditionQueryResultVO> actionOldConditions = oldConditions.stream().filter(c ->
                c.getActionSid() == actionVO.getSid()).collect(Collectors.toList());
        for (ConditionVO conditionVO : conditionVOS) {
            // 更新当前的条件信息
            Condition oldCondition = conditionCrudService.findByUnionKey(conditionVO.getKey(), actionVO.getSid());
            conditionVO.setAppSid(actionVO.getAppSid());
            conditionVO.setActionSid(actionVO.getSid());
            conditionVO.setModuleSid(actionVO.getModuleSid());
            // The sid used for language resources comes from addCondition for a new condition and
            // from the stored row for an existing one.
            Long conditionSid;
            if(oldCondition == null) {
                conditionSid = conditionService.addCondition(conditionVO);
            } else {
                conditionSid = oldCondition.getSid();
                conditionService.modifyCondition(conditionVO);
            }

            // 更新多语言信息
            multiLanguageSysDetailVOS.forEach(multiLanguageSysDetailVO -> {
                if (multiLanguageSysDetailVO.getSysCascadeVO() == null ||
                        multiLanguageSysDetailVO.getSysCascadeVO().getActions() == null) {
                    return;
                }
                multiLanguageSysDetailVO.getSysCascadeVO().getActions().forEach(actionVO1 -> {
                    if (!actionVO1.getId().equals(actionVO.getId()) ||
                            !actionVO.getModuleId().equals(actionVO1.getModuleId())) {
                        return;
                    }
                    actionVO1.getCondition().forEach(conditionVO1 -> {
                        if (conditionVO1.getKey().equals(conditionVO.getKey())) {
                            LanguageResource multiLanguageResource = new LanguageResource(conditionSid,
                                    "conditionName", conditionVO1.getName(), multiLanguageSysDetailVO.getLanguage());
                            resources.add(multiLanguageResource);
                        }
                    });
                });
            });

            // 更新条件清单,置为“已存在”
            ConditionQueryResultVO oldConditionVO = actionOldConditions.stream()
                    .filter(oc -> oc.getKey().equals(conditionVO.getKey())).findFirst().orElse(null) ;
            if(null != oldConditionVO){
                oldConditionVO.setExisted(true);
            }
            // 同步到RAM的权限信息
            ramService.createRouteWithPolicy(actionVO.getAppId(),
                    String.format("%s:%s", policyKeyPrefix, conditionVO.getKey()),
                    conditionVO.getName(), conditionVO.getApis());
        }

        // 不在清单中的条件，标示为“不存在”  => 删除
        List<Long> deleteConditionSids = actionOldConditions.stream().filter(c -> null == c.getExisted()
                || !c.getExisted()).map(ConditionQueryResultVO::getSid).collect(Collectors.toList());
        if (!deleteConditionSids.isEmpty()) {
            conditionMapper.deleteCondition(deleteConditionSids);
        }

    }


    /**
     * 逻辑删除行为
     *
     * @param actionQueryResultVO
     */
    @Override
    public void deleteAction(ActionQueryResultVO actionQueryResultVO) {
        // Spring Assert throws IllegalArgumentException for a null argument or an unknown sid. The
        // row is kept and only flagged deleted.
        Assert.notNull(actionQueryResultVO, "行为不能为null");
        Action oldAction = actionCrudService.findBySid(actionQueryResultVO.getSid());
        Assert.notNull(oldAction, String.format("没有此行为%s", actionQueryResultVO.getSid()));
        oldAction.setDeleted(true);
        actionCrudService.update(oldAction);
    }

    @Override
    public Long getAction(ActionVO actionVO) {
        // Each sid is taken from the VO when non-zero, otherwise resolved from its string id. The
        // lookups run in this order because the module lookup needs the system sid and the action
        // lookup needs the module sid; the action lookup uses tenant sid 0. A sid still null or 0
        // raises BusinessException.
        Long sysSid = actionVO.getAppSid();
        if (0L == sysSid && !StringUtils.isEmpty(actionVO.getAppId())) {
            sysSid = sysCrudService.getSidById(actionVO.getAppId());
        }
        if (Objects.isNull(sysSid) || 0L == sysSid) {
            throw new BusinessException("appSid is null");
        }

        Long moduleSid = actionVO.getModuleSid();
        if (0L == moduleSid && !StringUtils.isEmpty(actionVO.getModuleId())) {
            moduleSid = moduleCrudService.getSidByUnionKey(actionVO.getModuleId(), sysSid);
        }
        if (Objects.isNull(moduleSid) || 0L == moduleSid) {
            throw new BusinessException("module is null");
        }
        Long actionSid = actionVO.getSid();
        if (0L == actionSid && !StringUtils.isEmpty(actionVO.getId())) {
            actionSid = actionCrudService.getSidByUnionKey(actionVO.getId(), moduleSid, 0);
        }
        if (Objects.isNull(actionSid) || 0L == actionSid) {
            throw new BusinessException("action is null");
        }
        return actionSid;
    }

    @Override
    public void filterByTenantActionRelation(long sysSid, List<? extends TenantActionFilterable> actions, long tenantSid) {
        // Removes actions in place when they have cached tenant bindings but none for tenantSid;
        // actions with no binding stay. For example, action 5 bound to tenants 2 and 3 is removed
        // for tenant 4 and kept for tenant 2. The list must support removeIf, and an empty cache
        // removes nothing.
        if (actions.isEmpty()) {
            return;
        }
        List<ActionTenantVO> actionTenants = commonCacheService.getActionTenant(sysSid);
        if (actionTenants.isEmpty()) {
            return;
        }
        Map<Long, List<ActionTenantVO>> actionTenantMap =
                actionTenants.stream().collect(Collectors.groupingBy(ActionTenantVO::getActionSid));
        actions.removeIf(a -> actionTenantMap.containsKey(a.getActionSid()) && actionTenantMap.get(a.getActionSid()).stream().noneMatch(b -> b.getTenantSid() == tenantSid));
    }

    @Override
    @Transactional
    @NotNull
    public List<Long> deleteTenantAction(long sysSid, long sid, long tenantSid) {
        // Returns an empty list, deleting nothing, when the action is missing or belongs to
        // another tenant.
        Action action = actionCrudService.findBySid(sid);
        if (action == null || action.getTenantSid() != tenantSid) {
            return Collections.emptyList();
        }
        // Descendants are found by URI prefix: the LIKE pattern uri:% matches every URI that
        // extends this one under the same tenant. The action's own sid comes first in the list.
        // Conditions and tenant bindings are removed before the actions themselves.
        List<Action> actionList = actionRepository.findActionByTenantSidAndUriLike(tenantSid, action.getUri() + ":%");
        List<Long> sids = Stream.concat(Stream.of(action.getSid()), actionList.stream().map(BaseEntity::getSid))
                .collect(Collectors.toList());
        conditionRepository.deleteByActionSidIn(sids);
        actionTenantCrudService.deleteByActionSidIn(sysSid, sids);
        actionRepository.deleteAllById(sids);
        return sids;
    }

    @Override
    @Transactional
    public List<Long> deleteActionBatch(long sysSid, List<BatchDelActionsRequest.Action> actions) {
        // Module and tenant sids are cached per string id, so each is looked up once. A missing
        // module maps to 0 and a missing tenant to -1. The -1 differs from the tenant sid 0 used
        // for non-self actions, so an unknown tenant does not select those rows.
        Map<String,Long> tenantMap = new HashMap<>();
        Map<String,Long> moduleMap = new HashMap<>();
        for (BatchDelActionsRequest.Action action : actions) {
            if (!moduleMap.containsKey(action.getModuleId())) {
                Module module = moduleCrudService.findByAppSidAndId(sysSid, action.getModuleId());
                moduleMap.put(action.getModuleId(), (module == null) ? 0L : module.getSid());
            }
            // Self actions are deleted under the resolved tenant, and the rest under tenant 0.
            if (action.getSelf()) {
                if (!tenantMap.containsKey(action.getTenantId())) {
                    Tenant tenant = tenantCrudService.findById(action.getTenantId());
                    tenantMap.put(action.getTenantId(), (tenant == null) ? -1L : tenant.getSid());
                }
                actionCrudService.deleteByUnionKey(action.getActionId(), moduleMap.get(action.getModuleId()), tenantMap.get(action.getTenantId()));
            } else {
                actionCrudService.deleteByUnionKey(action.getActionId(), moduleMap.get(action.getModuleId()), 0L);
            }
        }
        // Returns the tenant sids resolved for self actions, including -1 for unknown tenants, in
        // HashMap order.
        return new ArrayList<>(tenantMap.values());
    }

}
