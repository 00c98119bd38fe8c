/*
 * Holds functional permissions in one of two shapes, each built by an overloaded of factory. One
 * shape holds action and module policies; the other holds a user id, a system id and a flat
 * permission list. Each factory sets only its own fields, so the fields of the other shape stay
 * null.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

/**
 * 动作、模组权限
 */
public class UserFunPermission {
    private String userId;
    private String sysId;
    private List<PermissionPolicy> permissions;
    private List<PermissionPolicy> actions;
    private List<ModulePolicy> modules;

    /**
     * userId, sysId and permissions stay null here, so readers must know which factory built the
     * instance.
     */
    public static UserFunPermission of(List<PermissionPolicy> actions, List<ModulePolicy> modules) {
        UserFunPermission userFunPermission = new UserFunPermission();
        userFunPermission.setActions(actions);
        userFunPermission.setModules(modules);
        return userFunPermission;
    }

    /**
     * actions and modules stay null here. The list is stored without copying.
     */
    public static UserFunPermission of(String userId, String sysId, List<PermissionPolicy> permissions) {
        UserFunPermission userFunPermission = new UserFunPermission();
        userFunPermission.setUserId(userId);
        userFunPermission.setSysId(sysId);
        userFunPermission.setPermissions(permissions);
        return userFunPermission;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public List<PermissionPolicy> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionPolicy> permissions) {
        this.permissions = permissions;
    }

    public List<PermissionPolicy> getActions() {
        return actions;
    }

    public void setActions(List<PermissionPolicy> actions) {
        this.actions = actions;
    }

    public List<ModulePolicy> getModules() {
        return modules;
    }

    public void setModules(List<ModulePolicy> modules) {
        this.modules = modules;
    }
}
