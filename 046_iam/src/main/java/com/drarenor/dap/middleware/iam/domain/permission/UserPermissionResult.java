/*
 * Combines every kind of permission outcome for a user: roles, the organization, tag and
 * default-organization maps, data policies, functional policies, module policies, field
 * permissions and CacAuthData. Its three constructors fill different subsets. The empty one gives
 * mutable empty lists. One builds a functional view with the data parts empty, and one builds a
 * data view with the functional parts empty. The class is Serializable, while cacAuthData is left
 * out of Jackson JSON.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthData;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.PermissionField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserPermissionResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -7370643612728903551L;

    private List<PermissionUserRole> roles;

    private Map<String, PermissionUserOrg> org;
    private Map<String, PermissionUserTag> tag;
    private Map<String, String> defaultOrg;

    private List<PermissionDataPolicy> dataPermissions;

    private List<PermissionPolicy> permissions;

    // 模组权限
    private List<ModulePolicy> modules;

    // app栏权限
    private PermissionField fieldPermissions;

    @JsonIgnore
    private CacAuthData cacAuthData;

    /**
     * All four lists start as mutable empty ArrayLists; org, tag, defaultOrg, fieldPermissions and
     * cacAuthData stay null.
     */
    public UserPermissionResult() {
        this.roles = new ArrayList<>();
        this.dataPermissions = new ArrayList<>();
        this.permissions = new ArrayList<>();
        this.modules = new ArrayList<>();
    }

    /**
     * Functional view. Tag, default org and data policies are set to immutable empties, and
     * fieldPermissions stays null. Roles, org, permissions, modules and cacAuthData are stored as
     * passed, without copying.
     */
    public UserPermissionResult(List<PermissionUserRole> roles, Map<String, PermissionUserOrg> org, List<PermissionPolicy> permissions, List<ModulePolicy> modules,
                                CacAuthData cacAuthData) {
        this.roles = roles;
        this.org = org;
        this.tag = Collections.emptyMap();
        this.defaultOrg = Collections.emptyMap();
        this.permissions = permissions;
        this.modules = modules;
        // Immutable empty list, so adding data policies to this instance throws
        // UnsupportedOperationException; use setDataPermissions instead.
        this.dataPermissions = Collections.emptyList();
        this.cacAuthData = cacAuthData;
    }

    /**
     * Data view. It stores the roles, maps, data policies and field permissions as passed, and
     * cacAuthData stays null.
     */
    public UserPermissionResult(List<PermissionUserRole> roles, Map<String, PermissionUserOrg> org, Map<String, PermissionUserTag> tag, Map<String, String> defaultOrg,
                                List<PermissionDataPolicy> dataPermissions, PermissionField fieldPermissions) {
        this.roles = roles;
        this.org = org;
        this.tag = tag;
        this.defaultOrg = defaultOrg;
        this.dataPermissions = dataPermissions;
        // Immutable empty lists here, so add calls on permissions or modules throw
        // UnsupportedOperationException.
        this.permissions = Collections.emptyList();
        this.modules = Collections.emptyList();
        this.fieldPermissions = fieldPermissions;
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

    public List<PermissionPolicy> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionPolicy> permissions) {
        this.permissions = permissions;
    }

    public List<ModulePolicy> getModules() {
        return modules;
    }

    public void setModules(List<ModulePolicy> modules) {
        this.modules = modules;
    }

    public PermissionField getFieldPermissions() {
        return fieldPermissions;
    }

    public void setFieldPermissions(PermissionField fieldPermissions) {
        this.fieldPermissions = fieldPermissions;
    }

    public CacAuthData getCacAuthData() {
        return cacAuthData;
    }

    public void setCacAuthData(CacAuthData cacAuthData) {
        this.cacAuthData = cacAuthData;
    }
}
