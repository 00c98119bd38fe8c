/*
 * View of one member row in a tenant, built from an invitation history record, a User, or both.
 * Three constructors fill different subsets of fields: one takes a User plus an explicit sid,
 * tenant sid, status and confirm time; one joins a history record to a User; one takes a history
 * record and a bare target string used as the user name. The app, org and role lists and their
 * string forms are set only through setters. Request and confirm times are also exposed through
 * UTC getters for JSON.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.iam.support.serializer.UTCDateTimeSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 租戶成員資料
 */
public class UserRelationWithTenantWithStatusVO {
    /**
     * 邀請歷程檔sid
     */
    private long sid;

    /**
     * 租戶 sid
     */
    private long tenantSid;

    /**
     * 使用者 sid
     */
    private long userSid;

    /**
     * 使用者 id
     */
    private String userId;

    /**
     * 使用者名稱
     */
    private String userName;

    /**
     * 狀態
     */
    private String status;

    /**
     * 申請時間
     */
    private LocalDateTime requestDateTime;

    /**
     * 確認時間
     */
    private LocalDateTime confirmDateTime;

    /**
     * 建立者
     */
    private String createUser;

    /**
     * 字符串形式，已分配的产品列表
     */
    private String appString;

    /**
     * 字符串形式，分配的组织角色
     */
    private String orgString;

    /**
     * 字符串形式，全租戶功能角色
     */
    private String roleString;

    /**
     * 產品
     */
    private List<DataPermissionFilterable> app;

    /**
     * 組織
     */
    private List<GeneralParametersVO> org;

    /**
     * 角色
     */
    private List<GeneralParametersVO> role;

    /**
     * 用戶類型
     */
    private Boolean userType;

    /**
     * 员工id
     */
    private String empId;

    /**
     * Jackson treats this getter as an extra property, requestDateTimeUTC, written with
     * UTCDateTimeSerializer, alongside the plain requestDateTime from getRequestDateTime; both
     * return the same stored value.
     */
    @JsonSerialize(using = UTCDateTimeSerializer.class)
    public LocalDateTime getRequestDateTimeUTC() {
        return requestDateTime;
    }

    /**
     * Same pairing for confirmDateTime: confirmDateTimeUTC is the serializer-formatted form of the
     * value getConfirmDateTime returns.
     */
    @JsonSerialize(using = UTCDateTimeSerializer.class)
    public LocalDateTime getConfirmDateTimeUTC() {
        return confirmDateTime;
    }

    public String getCreateUser() {
        return createUser;
    }
    public void setCreateUser(String createUser) {this.createUser = createUser;}

    /**
     * user must be non-null because its sid, id and name are read; requestDateTime, createUser and
     * empId are not set here and stay null.
     */
    public UserRelationWithTenantWithStatusVO(long sid, long tenantSid, User user, String status, LocalDateTime confirmDateTime) {
        this.setSid(sid);
        this.setTenantSid(tenantSid);
        this.setUserSid(user.getSid());
        this.setUserId(user.getId());
        this.setUserName(user.getName());
        this.setStatus(status);
        this.setConfirmDateTime(confirmDateTime);
    }

    /**
     * Both arguments must be non-null. userSid comes from the history record rather than from
     * user, so only id and name are read from user, and nothing checks that the two agree.
     */
    public UserRelationWithTenantWithStatusVO(InvitedUserHistory history, User user) {
        this.setSid(history.getSid());
        this.setTenantSid(history.getTenantSid());
        this.setUserSid(history.getUserSid());
        this.setUserId(user.getId());
        this.setUserName(user.getName());
        this.setStatus(history.getAcceptedStatus());
        this.setRequestDateTime(history.getRequestDate());
        this.setConfirmDateTime(history.getConfirmDate());
        this.setCreateUser(history.getCreateById());
        this.setEmpId(history.getEmpId());
    }

    /**
     * For a history row with no User object: target goes into userName, while userSid stays 0 and
     * userId stays null because neither is set.
     */
    public UserRelationWithTenantWithStatusVO(InvitedUserHistory history, String target) {
        this.setSid(history.getSid());
        this.setTenantSid(history.getTenantSid());
        this.setUserName(target);
        this.setStatus(history.getAcceptedStatus());
        this.setRequestDateTime(history.getRequestDate());
        this.setConfirmDateTime(history.getConfirmDate());
        this.setCreateUser(history.getCreateById());
        this.setEmpId(history.getEmpId());
    }

    /**
     * Primitive long, so getSid, getTenantSid and getUserSid return 0 rather than null for fields
     * never set.
     */
    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDateTime getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(LocalDateTime requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public LocalDateTime getConfirmDateTime() {
        return confirmDateTime;
    }

    public void setConfirmDateTime(LocalDateTime confirmDateTime) {
        this.confirmDateTime = confirmDateTime;
    }

    /**
     * Leaves every reference field null and the three sids at 0.
     */
    public UserRelationWithTenantWithStatusVO() {

    }

    /**
     * Product list typed as DataPermissionFilterable; appString is a separate field, and nothing
     * here keeps it in step with this list.
     */
    public List<DataPermissionFilterable> getApp() {
        return app;
    }

    public void setApp(List<DataPermissionFilterable> app) {
        this.app = app;
    }

    public List<GeneralParametersVO> getOrg() {
        return org;
    }

    public void setOrg(List<GeneralParametersVO> org) {
        this.org = org;
    }

    public List<GeneralParametersVO> getRole() {
        return role;
    }

    public void setRole(List<GeneralParametersVO> role) {
        this.role = role;
    }

    public String getAppString() {
        return appString;
    }

    public void setAppString(String appString) {
        this.appString = appString;
    }

    public String getOrgString() {
        return orgString;
    }

    public void setOrgString(String orgString) {
        this.orgString = orgString;
    }

    public String getRoleString() {
        return roleString;
    }

    public void setRoleString(String roleString) {
        this.roleString = roleString;
    }

    public Boolean getUserType() {
        return userType;
    }

    public void setUserType(Boolean userType) {
        this.userType = userType;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }
}
