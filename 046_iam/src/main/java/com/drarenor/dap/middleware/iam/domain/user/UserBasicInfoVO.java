/*
 * Holds one user as seen within a tenant: the User entity, tenant-level flags and dates, a service
 * authorization code, and lists of metadata, roles, org and tag memberships, default orgs and
 * mappings. The constructor fills every list with an empty ArrayList so callers can append to it
 * at once. The setters replace those lists with whatever is passed, including null. Getters return
 * the live lists, so adding to a returned list changes this object.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.org.DefaultOrgVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class UserBasicInfoVO {

    private User user;

    /**
     * effective and enabled are separate primitives, and both start as false. Nothing in the class
     * derives one from the other, so each must be set on its own.
     */
    private boolean effective;

    private boolean enabled;

    /**
     * Both tenant dates, userTenantModifyDate and userTenantCreateDate, are null until set,
     * because the constructor fills only the lists.
     */
    private LocalDateTime userTenantModifyDate;

    private LocalDateTime dueDate;

    private String passwordHash;

    private List<UserMetadataVO> metadata;

    private List<QueryRoleResultVO> role;

    private List<QueryUserInOrgResultVO> userInOrg;

    private List<QueryUserInTagResultVO> userInTag;

    private List<DefaultOrgVO> defaultOrg;

    private List<UserMappingQueryResultVO> mapping;

    /**
     * Null until setServiceAuthorizationCode is called.
     */
    private String serviceAuthorizationCode;

    /**
     * An Integer starting at 0, whereas UpdateUserBasicInfoVO holds userType as a Boolean. Moving
     * a value between the two types needs an explicit mapping.
     */
    private Integer userType = 0;

    /**
     * 私有化授权为false、非私有化授权都为true
     */
    private boolean authed;

    private LocalDateTime userTenantCreateDate;

    /**
     * CAC授权时间
     */
    private LocalDateTime cacAuthDate;

    /**
     * 是否可以访问前台界面
     */
    private Boolean tenantVisible;

    /**
     * Pre-fills only the six list fields. Scalar fields keep their defaults: null for objects,
     * false for booleans and 0 for userType.
     */
    public UserBasicInfoVO() {
        this.metadata = new ArrayList<>();
        this.role = new ArrayList<>();
        this.userInOrg = new ArrayList<>();
        this.userInTag = new ArrayList<>();
        this.defaultOrg = new ArrayList<>();
        this.mapping = new ArrayList<>();
    }

    public LocalDateTime getUserTenantModifyDate() {
        return userTenantModifyDate;
    }

    public void setUserTenantModifyDate(LocalDateTime userTenantModifyDate) {
        this.userTenantModifyDate = userTenantModifyDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    /**
     * Returns the list itself rather than a copy.
     */
    public List<UserMetadataVO> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<UserMetadataVO> metadata) {
        this.metadata = metadata;
    }

    public List<QueryRoleResultVO> getRole() {
        return role;
    }

    public void setRole(List<QueryRoleResultVO> role) {
        this.role = role;
    }

    public List<QueryUserInOrgResultVO> getUserInOrg() {
        return userInOrg;
    }

    public void setUserInOrg(List<QueryUserInOrgResultVO> userInOrg) {
        this.userInOrg = userInOrg;
    }

    public List<QueryUserInTagResultVO> getUserInTag() {
        return userInTag;
    }

    public void setUserInTag(List<QueryUserInTagResultVO> userInTag) {
        this.userInTag = userInTag;
    }

    public List<DefaultOrgVO> getDefaultOrg() {
        return defaultOrg;
    }

    public void setDefaultOrg(List<DefaultOrgVO> defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public List<UserMappingQueryResultVO> getMapping() {
        return mapping;
    }

    public void setMapping(List<UserMappingQueryResultVO> mapping) {
        this.mapping = mapping;
    }

    public String getServiceAuthorizationCode() {
        return serviceAuthorizationCode;
    }

    public void setServiceAuthorizationCode(String serviceAuthorizationCode) {
        this.serviceAuthorizationCode = serviceAuthorizationCode;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public LocalDateTime getUserTenantCreateDate() {
        return userTenantCreateDate;
    }

    public void setUserTenantCreateDate(LocalDateTime userTenantCreateDate) {
        this.userTenantCreateDate = userTenantCreateDate;
    }

    public LocalDateTime getCacAuthDate() {
        return cacAuthDate;
    }

    public void setCacAuthDate(LocalDateTime cacAuthDate) {
        this.cacAuthDate = cacAuthDate;
    }

    public Boolean getTenantVisible() {
        return tenantVisible;
    }

    public void setTenantVisible(Boolean tenantVisible) {
        this.tenantVisible = tenantVisible;
    }
}
