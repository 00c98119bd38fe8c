/*
 * Holds a subject's granted and expired module ids, actions and conditions, and answers permission
 * checks against them. Callers fill the six collections through the setters, or by changing what
 * the getters return. They then call validAction or validCondition to test access, and
 * determineDenyReason to record on a PermissionPolicy why it is refused. The deny reason is stored
 * as the ordinal of a private enum, so the order of its constants is part of the stored value. The
 * class is Serializable, so any collection assigned to it must be serializable as well.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 功能授权码计算用的数据结构
 */
public class CacAuthData implements Serializable {

	private static final long serialVersionUID = -7437418405567251487L;
	
	/**
	 * Module ids currently granted; a module in neither this set nor expiredModuleIds counts as
	 * unauthorized.
	 */
	private Set<String> validModuleIds = new HashSet<>();
	
	private Set<String> expiredModuleIds = new HashSet<>();
	
	/**
	 * Granted action ids per module id; a module with no entry here lets every action pass
	 * validAction.
	 */
	private Map<String, Set<String>> validActions = new HashMap<>();
	
	/**
	 * Expired action ids, keyed by module id in the same way as validActions.
	 */
	private Map<String, Set<String>> expiredActions = new HashMap<>();
	
	/**
	 * Granted condition ids keyed by "moduleId:actionId", which is the key validCondition builds.
	 */
	private Map<String, Set<String>> validConditions = new HashMap<>();
	
	private Map<String, Set<String>> expiredConditions = new HashMap<>();

	/**
	 * Stores the reason as an int ordinal: DEFAULT 0, MODULE_NO_AUTH 1, MODULE_EXPIRED 2,
	 * ACTION_NO_AUTH 3, ACTION_EXPIRED 4.
	 */
	public void determineDenyReason(PermissionPolicy action) {
        DenyReason reason = getDenyReason(action);
        action.setDenyReason(reason.ordinal());
    }
	
	/**
	 * Checks run in a fixed order and the first match wins, so a module that is both valid and
	 * expired yields MODULE_EXPIRED before any action is examined.
	 */
	private DenyReason getDenyReason(PermissionPolicy action) {
        String actionId = action.getId();
        String moduleId = action.getModuleId();

        // Any non-empty tenant sid on the policy returns DEFAULT at once, skipping every module
        // and action check.
        if (StrUtils.isNotEmpty(action.getTenantSid())) {
            return DenyReason.DEFAULT;
        }

        // 模块未授权
        if (!validModuleIds.contains(moduleId) && !expiredModuleIds.contains(moduleId)) {
            return DenyReason.MODULE_NO_AUTH;
        }

        // 模块已过期
        if (expiredModuleIds.contains(moduleId)) {
            return DenyReason.MODULE_EXPIRED;
        }

        // 操作未授权
        if (validActions.containsKey(moduleId) && !validActions.get(moduleId).contains(actionId)) {
            if (expiredActions.containsKey(moduleId) && !expiredActions.get(moduleId).contains(actionId)) {
                return DenyReason.ACTION_NO_AUTH;
            }
        }

        // 操作已过期
        if (expiredActions.containsKey(moduleId) && expiredActions.get(moduleId).contains(actionId)) {
            return DenyReason.ACTION_EXPIRED;
        }

        // Reached when the module is valid and the checks above find the action neither
        // unauthorized nor expired.
        return DenyReason.DEFAULT;
    }

	/**
	 * A missing module entry means no action restriction, so any action id passes; otherwise the
	 * id must be in that module's set.
	 */
	public boolean validAction(String moduleId, String actionId) {
		return this.validActions.get(moduleId) == null || this.validActions.get(moduleId).contains(actionId);
	}

	public boolean validCondition(String moduleId, String actionId, String conditionId) {
		// Example: module m1 and action a1 give the key "m1:a1"; a key with no set lets every
		// condition pass.
		String key = String.format("%s:%s", moduleId, actionId);
		return this.validConditions.get(key) == null || this.validConditions.get(key).contains(conditionId);
	}

	public Set<String> getValidModuleIds() {
		return validModuleIds;
	}

	public void setValidModuleIds(Set<String> validModuleIds) {
		this.validModuleIds = validModuleIds;
	}

	public Set<String> getExpiredModuleIds() {
		return expiredModuleIds;
	}

	public void setExpiredModuleIds(Set<String> expiredModuleIds) {
		this.expiredModuleIds = expiredModuleIds;
	}

	public Map<String, Set<String>> getValidActions() {
		return validActions;
	}

	public void setValidActions(Map<String, Set<String>> validActions) {
		this.validActions = validActions;
	}

	public Map<String, Set<String>> getExpiredActions() {
		return expiredActions;
	}

	public void setExpiredActions(Map<String, Set<String>> expiredActions) {
		this.expiredActions = expiredActions;
	}

	public Map<String, Set<String>> getValidConditions() {
		return validConditions;
	}

	public void setValidConditions(Map<String, Set<String>> validConditions) {
		this.validConditions = validConditions;
	}

	public Map<String, Set<String>> getExpiredConditions() {
		return expiredConditions;
	}

	public void setExpiredConditions(Map<String, Set<String>> expiredConditions) {
		this.expiredConditions = expiredConditions;
	}

	/**
	 * Only the ordinal leaves this class, so adding or reordering constants changes the numbers
	 * written by determineDenyReason.
	 */
	private enum DenyReason {
        DEFAULT,
        MODULE_NO_AUTH,
        MODULE_EXPIRED,
        ACTION_NO_AUTH,
        ACTION_EXPIRED,
    }
}
