/*
 * Tracks which modules and actions a subject is authorized for, which of those are still valid,
 * and which permissions were removed for which reason, so a denied PermissionPolicy can be tagged
 * with a cause. The predicate methods compare the authorized sets against the valid sets.
 * determineDenyReason reads only the four removed sets, which callers fill through their getters.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Getter
@Setter
public class CacAuthHolder implements Serializable  {
    private Set<String> authorizedModuleIds;

    //過濾掉過期的
    private Set<String> authorizedValidModuleIds = new HashSet<>();

    // key為moduleId, Set集合存actionId
    private Map<String, Set<String>> authorizedActions;

    private Map<String, Set<String>> authorizedValidActions;

    /**
     * Module sets hold module ids, while action sets hold the unique key built from module id and
     * action id; these are final with getters only, so entries are added through the returned
     * sets.
     */
    private final Set<String> removedDueToModuleNoAuth = new HashSet<>();
    private final Set<String> removedDueToModuleExpired = new HashSet<>();
    private final Set<String> removedDueToActionNoAuth = new HashSet<>();
    private final Set<String> removedDueToActionExpired = new HashSet<>();


    /**
     * The ordinal is stored, not the enum, so a policy found in removedDueToModuleExpired gets 2.
     */
    public void determineDenyReason(PermissionPolicy action){
        DenyReason reason = this.getDenyReason(action);
        //设定action的denyReason字段
        action.setDenyReason(reason.ordinal());
    }


    /**
     * The first match wins and module checks run before action checks, so an action whose module
     * was also removed reports the module reason; an unmatched policy yields DEFAULT.
     */
    private DenyReason getDenyReason(PermissionPolicy action){
        String moduleId = action.getModuleId();
        String actionIdUnique = StringUtil.getUniqueActionName(action.getModuleId(), action.getId());

        if(this.removedDueToModuleNoAuth.contains(moduleId)){
            return DenyReason.MODULE_NO_AUTH;
        }

        if(this.removedDueToModuleExpired.contains(moduleId)){
            return DenyReason.MODULE_EXPIRED;
        }

        if(this.removedDueToActionNoAuth.contains(actionIdUnique)){
            return DenyReason.ACTION_NO_AUTH;
        }

        if(this.removedDueToActionExpired.contains(actionIdUnique)){
            return DenyReason.ACTION_EXPIRED;
        }

        return DenyReason.DEFAULT;

    }

    /**
     * With a null authorizedModuleIds, this returns false for every module.
     */
    public boolean moduleNoAuth(String moduleId) {
        return authorizedModuleIds != null && !authorizedModuleIds.contains(moduleId);
    }

    // 已授權但不在有效模組中, 視為到期
    public boolean moduleExpired(String moduleId) {
        // When authorizedModuleIds is null this reduces to a membership test on
        // authorizedValidModuleIds alone.
        return !moduleNoAuth(moduleId) && !authorizedValidModuleIds.contains(moduleId);
    }

    public boolean actionNoAuth(String moduleId, String actionId) {
        // A module with no entry in authorizedActions returns false, so it is not reported as
        // unauthorized.
        return authorizedActions.containsKey(moduleId) && !authorizedActions.get(moduleId).contains(actionId);
    }

    // 已授權但不在有效action中, 視為到期
    public boolean actionExpired(String moduleId, String actionId) {
        // A module missing from authorizedValidActions makes this false even when the action is
        // authorized.
        return authorizedActions.containsKey(moduleId) && authorizedActions.get(moduleId).contains(actionId)
                && authorizedValidActions.containsKey(moduleId)
                && !authorizedValidActions.get(moduleId).contains(actionId);
    }

    // authorizedModuleIds為null表示擁有所有模組
    public boolean hasAllModule() {
        return authorizedModuleIds == null;
    }



    /**
     * Order defines the stored ordinals (DEFAULT 0 through ACTION_EXPIRED 4), so reordering
     * constants changes the values written to policies.
     */
    private enum DenyReason{
        /**
         * 預設
         */
        DEFAULT,

        /**
         * 模組未授權
         */
        MODULE_NO_AUTH,
        /**
         * 模組到期
         */
        MODULE_EXPIRED,
        /**
         * action未授權
         */
        ACTION_NO_AUTH,
        /**
         * action到期
         */
        ACTION_EXPIRED
    }
}
