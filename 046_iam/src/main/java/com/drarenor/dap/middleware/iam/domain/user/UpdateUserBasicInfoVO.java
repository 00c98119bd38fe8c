/*
 * Carries the values for updating one user: the UserInfo, the enabled flag, the due date, the
 * password hash, six related lists, the app-authorization changes and a userType flag. Each field
 * is plain mutable state, set through a constructor or a setter, with no validation or copying.
 * Neither constructor sets passwordHash, app or userType, so callers that need them must call the
 * setters afterward. Unlike UserBasicInfoVO, the no-arg constructor leaves every list null rather
 * than empty.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.org.DefaultOrgVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;

import java.time.LocalDateTime;
import java.util.List;

public class UpdateUserBasicInfoVO {
    private UserInfo user;
    private boolean enabled;
    private LocalDateTime dueDate;
    private String passwordHash;
    /**
     * The six list fields keep the caller's list references, so changes made through either
     * reference show up in both.
     */
    private List<UserMetadataVO> metadata;
    private List<QueryRoleResultVO> role;
    private List<QueryUserInOrgResultVO> userInOrg;
    private List<QueryUserInTagResultVO> userInTag;
    private List<DefaultOrgVO> defaultOrg;
    private List<UserMappingQueryResultVO> mapping;
    /**
     * Holds the app IDs to add to and remove from the user. No constructor sets it, so it is null
     * until setApp is called.
     */
    private UserBatchUpdateAuthorizationInfoVO app;

    /**
     * A boxed Boolean that starts as false. setUserType(null) makes getUserType return null, so
     * unboxing it without a check would throw a NullPointerException.
     */
    private Boolean userType = false;

    /**
     * Leaves every list, the UserInfo and dueDate null, and enabled false.
     */
    public UpdateUserBasicInfoVO() {
    }

    /**
     * Builds the object without a due date, so dueDate stays null. passwordHash and app also stay
     * null, and userType stays false.
     */
    public UpdateUserBasicInfoVO(UserInfo user, boolean enabled, List<UserMetadataVO> metadata, List<QueryRoleResultVO> role, List<QueryUserInOrgResultVO> userInOrg, List<QueryUserInTagResultVO> userInTag, List<DefaultOrgVO> defaultOrg, List<UserMappingQueryResultVO> mapping) {
        this.user = user;
        this.enabled = enabled;
        this.metadata = metadata;
        this.role = role;
        this.userInOrg = userInOrg;
        this.userInTag = userInTag;
        this.defaultOrg = defaultOrg;
        this.mapping = mapping;
    }

    /**
     * Identical to the eight-argument constructor except that it also stores dueDate, which may
     * itself be null.
     */
    public UpdateUserBasicInfoVO(UserInfo user, boolean enabled, LocalDateTime dueDate, List<UserMetadataVO> metadata, List<QueryRoleResultVO> role, List<QueryUserInOrgResultVO> userInOrg, List<QueryUserInTagResultVO> userInTag, List<DefaultOrgVO> defaultOrg, List<UserMappingQueryResultVO> mapping) {
        this.user = user;
        this.enabled = enabled;
        this.dueDate = dueDate;
        this.metadata = metadata;
        this.role = role;
        this.userInOrg = userInOrg;
        this.userInTag = userInTag;
        this.defaultOrg = defaultOrg;
        this.mapping = mapping;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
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

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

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

    public UserBatchUpdateAuthorizationInfoVO getApp() {
        return app;
    }

    public void setApp(UserBatchUpdateAuthorizationInfoVO app) {
        this.app = app;
    }

    public Boolean getUserType() {
        return userType;
    }

    public void setUserType(Boolean userType) {
        this.userType = userType;
    }
}
