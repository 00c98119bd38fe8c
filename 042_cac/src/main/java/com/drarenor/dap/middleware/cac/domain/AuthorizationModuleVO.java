/*
 * Merges purchased module actions into a module's existing action tree, fills in missing time
 * windows, and converts between the JSON-ready authorization view and the entity and DTO forms.
 * The main path is mergeActionString: it copies the original actions, flattens the tree into one
 * list keyed by id, uri and parentId, merges the requested actions into that list, then rebuilds
 * the tree with handleActions. The static handleActions builds a tree the same way from
 * PurchaseAction rows and attaches their PurchaseCondition entries. The constructors and
 * createActionBusiness/fillApiTime give actions and apis the module's own effective and expired
 * times when they have none.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.bean.BeanUtil;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.service.paymenttype.CalcUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 授权信息模块对象
 */
public class AuthorizationModuleVO implements Serializable, Cloneable {

    /**
     * 模块ID
     */
    private String id;

    /**
     * 模块名称
     */
    private String name;

    /**
     * 模块总用量
     */
    private int totalUsage;

    /**
     * 模块剩余用量
     */
    private int remainingUsage;

    /**
     * 模块生效时间
     */
    private LocalDateTime effectiveTime;

    /**
     * 模块失效时间
     */
    private LocalDateTime expiredTime;

    /**
     * 模块旧失效时间
     */
    private LocalDateTime oldExpiredTime;

    /**
     * 功能清单
     */
    private List<AuthorizationActionVO> actions;

    /**
     * 接口清单
     */
    private List<AuthorizationApiVO> apis;

    /**
     * Leaves every field at null or zero; the action and api lists stay null until a setter
     * assigns them.
     */
    public AuthorizationModuleVO() {
    }

    /**
     * Takes the DTO's action and api lists by reference, then fills any missing action and api
     * times with this module's own effective and expired times.
     */
    public AuthorizationModuleVO(EnabledModuleDTO module) {
        if (module != null) {
            this.id = module.getId();
            this.name = module.getName();
            this.totalUsage = module.getTotalUsage();
            this.remainingUsage = module.getRemainingUsage();
            this.effectiveTime = module.getEffectiveTime();
            this.expiredTime = module.getExpiredTime();
            this.actions = module.getActions();
            this.apis = module.getApis();
            createActionBusiness(this.effectiveTime, this.expiredTime);
        }
    }

    /**
     * Copies only the scalar module fields; actions and apis stay null.
     */
    public AuthorizationModuleVO(PurchaseModule module) {
        if (module != null) {
            this.id = module.getModuleId();
            this.name = module.getModuleName();
            this.totalUsage = module.getTotalUsageBound();
            this.remainingUsage = module.getRemainUsageBound();
            this.effectiveTime = module.getEffectiveDateTime();
            this.expiredTime = module.getExpiredDateTime();
        }
    }

    /**
     * The api list is set only when apis is non-empty, with each PurchaseApi converted one by one;
     * otherwise apis stays null.
     */
    public AuthorizationModuleVO(PurchaseModule module, List<PurchaseApi> apis) {
        if (module != null) {
            this.id = module.getModuleId();
            this.name = module.getModuleName();
            this.totalUsage = module.getTotalUsageBound();
            this.remainingUsage = module.getRemainUsageBound();
            this.effectiveTime = module.getEffectiveDateTime();
            this.expiredTime = module.getExpiredDateTime();
            if (!CollectionUtils.isEmpty(apis)) {
                List<AuthorizationApiVO> apiList = new ArrayList<>();
                apis.forEach(api -> apiList.add(new AuthorizationApiVO(api)));
                this.apis = apiList;
            }
        }
    }

    /**
     * Object.clone is shallow, so the clone shares the actions and apis lists and their elements
     * with this instance.
     */
    @Override
    public AuthorizationModuleVO clone() throws CloneNotSupportedException {
        return (AuthorizationModuleVO) super.clone();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(int totalUsage) {
        this.totalUsage = totalUsage;
    }

    public int getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(int remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getOldExpiredTime() {
        return oldExpiredTime;
    }

    public void setOldExpiredTime(LocalDateTime oldExpiredTime) {
        this.oldExpiredTime = oldExpiredTime;
    }

    public List<AuthorizationActionVO> getActions() {
        return actions;
    }

    public void setActions(List<AuthorizationActionVO> actions) {
        this.actions = actions;
    }

    public List<AuthorizationApiVO> getApis() {
        return apis;
    }

    public void setApis(List<AuthorizationApiVO> apis) {
        this.apis = apis;
    }

    /**
     * 将当前功能合并到原模块功能之上, 并序列化为字符串
     */
    public String updateActionString(EnabledModuleDTO originalModule) {
        // Passes a null CalcExpire, so every expiry in the merge is worked out by CalcUtil without
        // purchase data.
        return JsonUtils.objToJson(mergeActionString(originalModule, null));
    }

    /**
     * Needs a non-null originalModule. It returns the merged top-level actions, each with nested
     * actions rebuilt; entries that were dropped are only flagged as deleted, not removed.
     */
    public List<AuthorizationActionVO> mergeActionString(EnabledModuleDTO originalModule, CalcExpire calcExpire) {
        List<AuthorizationActionVO> originalActions = originalModule.getActions();
        // The top-level entries are copies, so the merge can change them without touching the
        // module's own top-level action objects.
        List<AuthorizationActionVO> allActions = BeanUtil.copyToList(Optional.ofNullable(originalActions).orElseGet(ArrayList::new), AuthorizationActionVO.class);
        // Flattening must come first, because recursiveMergeAction looks up every action by id in
        // this single flat list.
        updateActionUri(originalActions, allActions);
        this.recursiveMergeAction(allActions, actions, originalModule, null, calcExpire);
        // An empty merge result skips the tree rebuild and is returned as is.
        if (!CollectionUtils.isEmpty(allActions)) {
            handleActions(allActions);
        }
        return allActions;
    }

    /*
    * 在比对之前补全URI并铺平功能清单, 方便处理
    * */
    public void updateActionUri(List<AuthorizationActionVO> originalActions, List<AuthorizationActionVO> allActions) {
        // A top-level action's uri is its id. In allActions, the matching copy gets that uri from
        // tileActions only when the action has children.
        if (!CollectionUtils.isEmpty(originalActions)) {
            originalActions.forEach(a -> {
                a.setUri(a.getId());
                tileActions(a, allActions);
            });
        }
    }

    /**
     * Walks depth-first. Each child gets its parent's id as parentId and a uri of the form
     * parentUri:childId; for example, a child b under top-level a gets uri a:b, and b's child c
     * gets a:b:c.
     */
    private void tileActions(AuthorizationActionVO parentAction, List<AuthorizationActionVO> allActions) {
        if (!CollectionUtils.isEmpty(parentAction.getActions())) {
            parentAction.getActions().forEach(a -> {
                a.setParentId(parentAction.getId());
                a.setUri(String.format("%s:%s", parentAction.getUri(), a.getId()));
                // Adds the child object itself, not a copy, so nested entries in the flat list are
                // the original module's objects.
                allActions.add(a);
                tileActions(a, allActions);
            });
            // Takes the first flat entry with the parent's id: the copy for a top-level action, or
            // the entry added above for a nested one. If none matches, get() throws
            // NoSuchElementException.
            AuthorizationActionVO rParentAction = allActions.stream()
                    .filter(a -> a.getId().equals(parentAction.getId()))
                    .findFirst().get();
            rParentAction.setUri(parentAction.getUri());
            // The list from Collections.emptyList is immutable; handleActions swaps in a new
            // ArrayList before adding children back.
            rParentAction.setActions(Collections.emptyList());
        }
    }

    /**
     * 对比模块功能, 将升降级合并到现有功能之上
     * 1. 未传入任何功能时, 顶层原有功能均标记为已删除;
     * 2. 新增功能未指定时间时, 延用模块的生效与失效时间
     */
    private void recursiveMergeAction(List<AuthorizationActionVO> originalActions,
                                      List<AuthorizationActionVO> newActions,
                                      EnabledModuleDTO originalModule,
                                      AuthorizationActionVO parentAction, CalcExpire calcExpire) {
        // The same flat list is passed at every depth, so an action is found by id wherever it sat
        // in the old tree, and new actions are appended flat, carrying uri and parentId for the
        // rebuild.
        if (originalActions == null) {
            originalActions = new ArrayList<>();
        }
        // The list is flat, so an empty top-level request flags nested entries as deleted too, not
        // just the top-level ones; their conditions are left alone.
        if (CollectionUtils.isEmpty(newActions) && Objects.isNull(parentAction)) {
            originalActions.forEach(a -> a.setDeleted(true));
            return;
        }
        // Below the top level a leaf action has no child list, so there is nothing to merge.
        if (newActions == null) {
            return;
        }
        // Only actions named in newActions are touched; other existing entries keep their current
        // deleted flag and times.
        for (AuthorizationActionVO newAction : newActions) {
            // Matching ignores case and takes the first hit, so two entries whose ids differ only
            // in case resolve to the same one.
            AuthorizationActionVO originalAction = originalActions.stream()
                    .filter(a -> a.getId().equalsIgnoreCase(newAction.getId()))
                    .findFirst()
                    .orElse(null);
            if (originalAction == null) {
                // 当模块内功能缺失时, 视为增加功能
                originalAction = new AuthorizationActionVO();
                originalAction.setId(newAction.getId());
                originalAction.setName(newAction.getName());
                // 功能未指定时间时, 延用模块的时间
                originalAction.setEffectiveTime(Optional.ofNullable(newAction.getEffectiveTime()).orElse(originalModule.getEffectiveTime()));
                originalAction.setExpiredTime(Optional.ofNullable(newAction.getExpiredTime()).orElse(originalModule.getExpiredTime()));
                if (parentAction != null) {
                    // 此处若父节点存在, 以参数为准
                    String uri = String.format("%s:%s", parentAction.getUri(), newAction.getId());
                    originalAction.setUri(uri);
                    originalAction.setParentId(parentAction.getId());
                } else {
                    originalAction.setUri(newAction.getId());
                }
                originalActions.add(originalAction);
                // Recursing with the newly created action as parent gives its children uris under
                // the new action's uri.
                recursiveMergeAction(originalActions, newAction.getActions(), originalModule, originalAction, calcExpire);
            } else {
                // 节点升降级时, 需要比对时间参数
                if (parentAction != null) {
                    // 此处若父节点存在, 以请求参数为准, 调整URI
                    String uri = String.format("%s:%s", parentAction.getUri(), newAction.getId());
                    originalAction.setUri(uri);
                    originalAction.setParentId(parentAction.getId());
                } else {
                    // An existing action requested at top level whose uri is not its bare id was
                    // nested before; it becomes a root with no parentId.
                    if (!ObjectUtils.nullSafeEquals(originalAction.getUri(), newAction.getId())) {
                        // 初始节点
                        originalAction.setUri(newAction.getId());
                        originalAction.setParentId(null);
                    }
                }
                // Requesting an action again clears a deleted flag set by an earlier merge.
                originalAction.setDeleted(false);
                originalAction.setEffectiveTime(Optional.ofNullable(newAction.getEffectiveTime()).orElse(originalAction.getEffectiveTime()));
                // The old, requested and module expiry plus calcExpire all go to CalcUtil, which
                // decides the merged expiry.
                originalAction.setExpiredTime(CalcUtil.calcUpdateActionExpiredTime(calcExpire,
                        originalAction.getExpiredTime(), newAction.getExpiredTime(), originalModule.getExpiredTime()));
                recursiveMergeAction(originalActions, newAction.getActions(), originalModule, originalAction, calcExpire);
            }
            // Conditions are matched by key, ignoring case, and only on the action just merged,
            // after its own times were settled above.
            if (!CollectionUtils.isEmpty(newAction.getCondition())) {
                for (AuthorizationConditionVO c : newAction.getCondition()) {
                    if (Objects.isNull(originalAction.getCondition())){
                        originalAction.setCondition(new ArrayList<>());
                    }
                    AuthorizationConditionVO existedCondition = originalAction.getCondition().stream().filter(ec -> ec.getKey().equalsIgnoreCase(c.getKey())).findFirst().orElse(null);
                    if (null == existedCondition) {
                        // The incoming condition object itself is stored, and the times filled in
                        // here are written onto the request's object.
                        existedCondition = c;
                        existedCondition.setEffectiveTime(Optional.ofNullable(c.getEffectiveTime()).orElse(originalAction.getEffectiveTime()));
                        existedCondition.setExpiredTime(Optional.ofNullable(c.getExpiredTime()).orElse(originalAction.getExpiredTime()));
                        originalAction.getCondition().add(existedCondition);
                    } else {
                        existedCondition.setDeleted(false);
                        existedCondition.setEffectiveTime(Optional.ofNullable(c.getEffectiveTime()).orElse(existedCondition.getEffectiveTime()));
                        existedCondition.setExpiredTime(CalcUtil.calcUpdateActionExpiredTime(calcExpire,existedCondition.getExpiredTime(),c.getExpiredTime(),originalModule.getExpiredTime()));
                    }
                }
            } else {
                // When the request lists no conditions for this action, every existing condition
                // is flagged deleted but kept in the list.
                if (!CollectionUtils.isEmpty(originalAction.getCondition())) {
                    originalAction.getCondition().forEach(c -> c.setDeleted(true));
                }
            }
        }
    }

    /**
     * Rebuilds the tree in place from the flat list: every entry whose parent is found is attached
     * under it and removed from the top level, so only roots and entries with no matching parent
     * remain.
     */
    public void handleActions(List<AuthorizationActionVO> actionVOList) {
        // Sorts by depth, counted as the number of ':' separators in the uri, deepest first, then
        // by id with null ids last. For example, a:b:c (2) comes before a:b (1), which comes
        // before a (0).
        actionVOList.sort(Comparator.comparing((AuthorizationActionVO a) -> StringUtils.hasText(a.getUri()) ?
                a.getUri().chars().filter(c -> 58 == c).count() : 0L).reversed()
                .thenComparing(AuthorizationActionVO::getId, Comparator.nullsLast(String::compareTo)));
        actionVOList.forEach(a -> {
            if (StringUtils.hasText(a.getParentId())) {
                // The search also covers entries already flagged removed, so a nested parent can
                // still receive its own children.
                AuthorizationActionVO parentAction = actionVOList.stream().filter(pa -> pa.getId().equals(a.getParentId())).findFirst().orElse(null);
                if (null != parentAction) {
                    AuthorizationActionVO actionVO = new AuthorizationActionVO();
                    // Deeper entries are handled first, so a's own children are already attached
                    // when a is copied into its parent.
                    BeanUtil.copyProperties(a, actionVO);
                    if (CollectionUtils.isEmpty(parentAction.getActions())) {
                        // Also replaces the immutable empty list left by tileActions, which would
                        // reject add.
                        parentAction.setActions(new ArrayList<>());
                    }
                    parentAction.getActions().add(actionVO);
                    a.setRemoved(true);
                }
            }
        });
        actionVOList.removeIf(a -> Boolean.TRUE.equals(a.getRemoved()));
    }

    /**
     * For each requested action, takes the effective time from the matching existing action (exact
     * id match), falling back to the module, and overwrites any effective time the request
     * carried. Only a missing expired time is filled from the module. It then recurses into both
     * sides' children.
     */
    private void recursiveUpdateAction(List<AuthorizationActionVO> originalActions,
                                       List<AuthorizationActionVO> newActions,
                                       EnabledModuleDTO originalModule) {
        if (CollectionUtils.isEmpty(newActions))
            return;
        if (originalActions == null) {
            originalActions = new ArrayList<>();
        }
        for (AuthorizationActionVO newAction : newActions) {
            AuthorizationActionVO originalAction = originalActions.stream().filter(a -> a.getId().equals(newAction.getId())).findFirst()
                    .orElse(new AuthorizationActionVO());
            newAction.setEffectiveTime(Optional.ofNullable(originalAction.getEffectiveTime()).orElse(originalModule.getEffectiveTime()));
            if (newAction.getExpiredTime() == null) {
                newAction.setExpiredTime(originalModule.getExpiredTime());
            }
            recursiveUpdateAction(originalAction.getActions(), newAction.getActions(), originalModule);
        }
    }


    /**
     * 生成 EnabledModuleDTO.actions 字段字符串
     */
    public String generateActionString() {
        // Returns null rather than "[]" when there are no actions.
        if (!CollectionUtils.isEmpty(actions)) {
            return JsonUtils.objToJson(actions);
        }
        return null;
    }

    /**
     * 反序列化功能清单字符串
     */
    private List<AuthorizationActionVO> deserializeActions(String actions) {
        // A null or empty input, or text that Jackson cannot parse into the list, yields a new
        // empty list instead of an exception.
        if (StringUtils.hasLength(actions)) {
            try {
                return JsonUtils.createObjectMapper().readValue(actions, new TypeReference<List<AuthorizationActionVO>>() {
                });
            } catch (JsonProcessingException e) {
                // 反序列化失败时返回空列表
            }
        }
        return new ArrayList<>();
    }

    /**
     * 为功能与接口补全生效与失效时间
     */
    public void createActionBusiness(LocalDateTime upperEffectiveTime, LocalDateTime upperExpiredTime) {
        // Each action gets this module's window through createActionJson; for apis, only null
        // times are filled and set ones are kept.
        if (!CollectionUtils.isEmpty(actions)) {
            for (AuthorizationActionVO action : actions) {
                action.createActionJson(upperEffectiveTime, upperExpiredTime, null, null);
            }
        }
        if (!CollectionUtils.isEmpty(apis)) {
            for (AuthorizationApiVO api : apis) {
                if (api.getEffectiveTime() == null) {
                    api.setEffectiveTime(upperEffectiveTime);
                }
                if (api.getExpiredTime() == null) {
                    api.setExpiredTime(upperExpiredTime);
                }
            }
        }
    }


    /**
     * Appends the converted PurchaseActions to authorizationActionVOS, which is both output and
     * working list, and nests them deepest-first by the same depth sort as the instance
     * handleActions. Each action gets the conditions whose purchaseActionSid equals its sid,
     * whether or not it has a parent.
     */
    public static void handleActions(List<PurchaseAction> actions, List<AuthorizationActionVO> authorizationActionVOS, List<PurchaseCondition> conditions) {
        actions.forEach(a -> authorizationActionVOS.add(new AuthorizationActionVO(a)));
        authorizationActionVOS.sort(Comparator.comparing((AuthorizationActionVO a) -> StringUtils.hasText(a.getUri())
                ? a.getUri().chars().filter(c -> 58 == c).count() : 0L).reversed()
                .thenComparing(AuthorizationActionVO::getId, Comparator.nullsLast(String::compareTo)));
        authorizationActionVOS.forEach(a -> {
            // nullSafeEquals matches a null sid to conditions with a null purchaseActionSid.
            List<PurchaseCondition> matchConditions = conditions.stream().filter(c -> ObjectUtils.nullSafeEquals(a.getSid(), c.getPurchaseActionSid())).collect(Collectors.toList());
            if (StringUtils.hasText(a.getParentId())) {
                AuthorizationActionVO parentAction = authorizationActionVOS.stream().filter(pa -> pa.getId().equals(a.getParentId())).findFirst().orElse(null);
                if (null != parentAction) {
                    if (CollectionUtils.isEmpty(parentAction.getActions())) {
                        parentAction.setActions(new ArrayList<>());
                    }
                    generateCondition(a, matchConditions);
                    // Unlike the instance handleActions, the object itself is attached, not a
                    // copy, so its children and conditions carry over with it.
                    parentAction.getActions().add(a);
                    a.setRemoved(true);
                } else {
                    generateCondition(a, matchConditions);
                }
            } else {
                generateCondition(a, matchConditions);
            }
        });
        // Entries whose parent id matched no action stay at the top level with their conditions.
        authorizationActionVOS.removeIf(a -> Boolean.TRUE.equals(a.getRemoved()));
    }

    /**
     * Appends a converted AuthorizationConditionVO for each row, creating the list only when it is
     * null or empty; an empty conditions list leaves the action unchanged.
     */
    private static void generateCondition(AuthorizationActionVO authorizationActionVO, List<PurchaseCondition> conditions) {
        conditions.forEach(c -> {
            if (CollectionUtils.isEmpty(authorizationActionVO.getCondition())) {
                authorizationActionVO.setCondition(new ArrayList<>());
            }
            authorizationActionVO.getCondition().add(new AuthorizationConditionVO(c));
        });
    }


    /**
     * 单独为api补时间
     */
    public List<AuthorizationApiVO> fillApiTime(LocalDateTime upperEffectiveTime, LocalDateTime upperExpiredTime) {
        // Returns the same list it was given, now filled in; a null or empty list comes back
        // unchanged. Times that are already set are kept.
        if (CollectionUtils.isEmpty(apis)) {
            return apis;
        }
        for (AuthorizationApiVO api : apis) {
            if (api.getEffectiveTime() == null) {
                api.setEffectiveTime(upperEffectiveTime);
            }
            if (api.getExpiredTime() == null) {
                api.setExpiredTime(upperExpiredTime);
            }
        }
        return apis;
    }

}
