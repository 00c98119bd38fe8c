/*
 * Collects a user's functional permission result: the roles, the organization, tag and
 * default-organization maps, and the permission policies. The two constructors leave different
 * fields empty or null.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserFunctionalPermissionResult {

    private List<PermissionUserRole> roles;
    private Map<String, PermissionUserOrg> org;
    private Map<String, PermissionUserTag> tag;
    private Map<String, String> defaultOrg;

    private List<PermissionPolicy> permissions;

    /**
     * Roles and permissions start as mutable ArrayLists so callers can add to them; org, tag and
     * defaultOrg stay null.
     */
    public UserFunctionalPermissionResult() {
        this.roles = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    /**
     * Tag and default org become immutable empty maps, so put calls on them throw
     * UnsupportedOperationException. The passed roles, org and permissions are stored as given,
     * even if null.
     */
    public UserFunctionalPermissionResult(List<PermissionUserRole> roles, Map<String, PermissionUserOrg> org, List<PermissionPolicy> permissions) {
        this.roles = roles;
        this.org = org;
        this.tag = Collections.emptyMap();
        this.defaultOrg = Collections.emptyMap();
        this.permissions = permissions;
    }


    public List<PermissionUserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<PermissionUserRole> roles) {
        this.roles = roles;
    }

    public Map<String, PermissionUserOrg> getOrg() {
        return org;
    }

    public void setOrg(Map<String, PermissionUserOrg> org) {
        this.org = org;
    }

    public Map<String, PermissionUserTag> getTag() {
        return tag;
    }

    public void setTag(Map<String, PermissionUserTag> tag) {
        this.tag = tag;
    }

    public Map<String, String> getDefaultOrg() {
        return defaultOrg;
    }

    public void setDefaultOrg(Map<String, String> defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public List<PermissionPolicy> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionPolicy> permissions) {
        this.permissions = permissions;
    }
}
