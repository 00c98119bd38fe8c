/*
 * Answers which actions a target may use in a sys, and which module and action tree a user sees in
 * an app. Both action queries return every action of the sys for a super admin. Otherwise they
 * return the keys of the action map from one of two AuthCalcService beans: the default one, or the
 * one named "excludeSelfAuthCalcServiceImpl". getUserModuleActions checks the user and the sys for
 * the tenant, loads the sys tree with conditions attached to their actions, and trims the tree for
 * any sys not marked inside. The trim keeps only modules that CacService reports as enabled and
 * not expired.
 */
package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyModule;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyPermission;
import com.drarenor.dap.middleware.iam.domain.policy.PolicySys;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.mapper.PolicyMapper;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCalcService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyTargetService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取策略的接口
 */
@Service
public class PolicyCalcServiceImpl implements PolicyCalcService {

    private static final Logger logger = LoggerFactory.getLogger(PolicyCalcServiceImpl.class);

    /**
     * Shared static mapper, used only to parse each condition's type parameter JSON.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private AuthMapper authMapper;

    @Autowired
    private CacService cacService;

    @Autowired
    private PolicyMapper policyMapper;

    @Autowired
    private AuthCalcService authCalcService;

    /**
     * A second AuthCalcService implementation chosen by bean name; only getPolicyActionExcluded
     * uses it.
     */
    @Resource(name = "excludeSelfAuthCalcServiceImpl")
    private AuthCalcService excludeSelfAuthCalcService;

    @Autowired
    private PolicyTargetService policyTargetService;

    @Override
    public List<Long> getPolicyAction(long tenantSid, String targetType,
                                      long targetSid, long sysSid) {
        // A super admin gets every action of the sys, whatever policies are attached.
        if (policyTargetService.isSuperAdmin(tenantSid, targetSid, targetType)) {
            return policyMapper.getActions(tenantSid, sysSid);
        }
        // TargetType.valueOf throws IllegalArgumentException for a string that is not an enum
        // constant. Only the map's keys, which are action sids, are returned.
        Map<Long, TargetAction> targetActionMap =
                authCalcService.getTargetAction(tenantSid, sysSid, targetSid, TargetType.valueOf(targetType));
        return new ArrayList<>(targetActionMap.keySet());
    }

    @Override
    public List<Long> getPolicyActionExcluded(long tenantSid, String targetType, long targetSid, long sysSid) {
    	// Same super-admin rule as getPolicyAction. Only the calculation service differs.
    	if (policyTargetService.isSuperAdmin(tenantSid, targetSid, targetType)) {
    		return policyMapper.getActions(tenantSid, sysSid);
    	}
        Map<Long, TargetAction> targetActionMap =
                excludeSelfAuthCalcService.getTargetAction(tenantSid, sysSid, targetSid, TargetType.valueOf(targetType));
        return new ArrayList<>(targetActionMap.keySet());
    }

    @Override
    public PolicyPermission getUserModuleActions(long tenantSid, String tenantId, String userId, String sysId) {
        // The user is checked before the sys, so when both are missing the user error is the one
        // reported.
        User user = authMapper.findUserByTenantSidAndUserId(tenantSid, userId);
        if(user == null){
            throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR, tenantId, userId);
        }
        Sys sys = authMapper.findSysByTenantSidAndSysId(tenantSid, sysId);
        if (sys == null) {
            throw new BusinessException(I18nError.PERMISSION_SYS_NO_TENANT, sysId, tenantId);
        }
        PolicyPermission policyPermission = getSysTree(tenantSid, sys.getSid());
        // Only a sys that is not marked inside is trimmed by its enabled modules; an inside sys
        // returns the full tree.
        if (!sys.isInside()) {
            filterModule(tenantId, sysId, policyPermission);
        }
        return policyPermission;
    }

    private PolicyPermission getSysTree(long tenantSid, long sysSid){
        PolicySys app = policyMapper.findPolicySys(tenantSid, sysSid);
        List<PolicyModule> modules = policyMapper.findPolicyModule(app.getSid());
        List<PolicyAction> actions = policyMapper.findPolicyAction(tenantSid, app.getSid());
        List<PolicyCondition> conditions = policyMapper.findPolicyCondition(app.getSid());
        // Conditions are attached before any module filtering, so actions that filterModule later
        // removes take their conditions with them.
        setConditionToAction(actions, conditions);
        return new PolicyPermission(app, modules, actions);
    }


    private void setConditionToAction(List<PolicyAction> actions, List<PolicyCondition> conditions) {
        conditions.forEach(o -> {
            try {
                // A bad JSON string is only logged. That condition keeps no type parameter, and
                // the remaining conditions are still processed.
                o.setTypeParameter(objectMapper.readValue(o.getTypeParam(), new TypeReference<List<String>>() {
                }));
            } catch (IOException e) {
                logger.warn("condition[sid=" + o.getSid() + "]Json字符串转换失败", e);
            }
        });

        // Actions with no matching condition are left untouched, not given an empty list.
        Map<Long, List<PolicyCondition>> map = conditions.stream().collect(Collectors.groupingBy(PolicyCondition::getActionSid));
        for (PolicyAction action : actions) {
            if (map.containsKey(action.getSid())) {
                action.setCondition(map.get(action.getSid()));
            }
        }
    }

    private void filterModule(String tenantId, String appId, PolicyPermission permission) {
        AuthorizationVO authorization = cacService.getModuleIds(tenantId, appId);
        // With no authorization or no enabled modules, the tree is returned unfiltered, so every
        // module stays visible.
        if (authorization == null || authorization.getEnabledModules().isEmpty()) {
            return;
        }
        // A module is kept only while the current time is before its expiry. One that expired a
        // minute ago is dropped, along with its actions.
        List<String> moduleIds = authorization.getEnabledModules().stream().filter(o -> LocalDateTime.now().isBefore(o.getExpiredTime()))
                .map(AuthorizationModuleVO::getId).collect(Collectors.toList());

        List<PolicyModule> enabledModules = new ArrayList<>();
        List<Long> enabledModuleSids = new ArrayList<>();
        // Modules are matched by their string id against the CAC list. Actions are then kept by
        // the sids of the modules that remain.
        for (PolicyModule module : permission.getModules()) {
            if (moduleIds.contains(module.getId())) {
                enabledModules.add(module);
                enabledModuleSids.add(module.getSid());
            }
        }
        permission.setModules(enabledModules);
        List<PolicyAction> enabledActions = new ArrayList<>();
        for (PolicyAction action : permission.getActions()) {
            if (enabledModuleSids.contains(action.getModuleSid())) {
                enabledActions.add(action);
            }
        }
        permission.setActions(enabledActions);
    }
}
