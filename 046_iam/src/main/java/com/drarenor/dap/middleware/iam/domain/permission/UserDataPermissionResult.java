/*
 * Bundles a user's data permission lookup: the roles, the organization, tag and
 * default-organization maps keyed by string, and the applicable data policies. It is a plain
 * holder with an empty constructor and one that takes every part.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserDataPermissionResult {
    private List<PermissionUserRole> roles;

    private Map<String, PermissionUserOrg> org;
    private Map<String, PermissionUserTag> tag;
    private Map<String, String> defaultOrg;

    private List<PermissionDataPolicy> dataPermissions;

    /**
     * Roles and policies start as Collections.emptyList(), which is immutable, so add calls throw
     * UnsupportedOperationException; replace them through the setters instead. The three maps stay
     * null here.
     */
    public UserDataPermissionResult() {
        this.roles = Collections.emptyList();
        this.dataPermissions = Collections.emptyList();
    }

    /**
     * Stores each reference as given, with no null checks or copying, so later changes to the
     * passed collections show through.
     */
    public UserDataPermissionResult(List<PermissionUserRole> roles, Map<String, PermissionUserOrg> org, Map<String, PermissionUserTag> tag, Map<String, String> defaultOrg, List<PermissionDataPolicy> dataPermissions) {
        this.roles = roles;
        this.org = org;
        this.tag = tag;
        this.defaultOrg = defaultOrg;
        this.dataPermissions = dataPermissions;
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

    public List<PermissionDataPolicy> getDataPermissions() {
        return dataPermissions;
    }

    public void setDataPermissions(List<PermissionDataPolicy> dataPermissions) {
        this.dataPermissions = dataPermissions;
    }
}
