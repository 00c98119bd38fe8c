/*
 * Holds one user invitation: the invited user and message, the organizations, roles and apps as
 * GeneralParametersVO lists, and contact, due date, language, tenant, email and source app values.
 * The three list getters return an empty list when their field is null, so readers can iterate
 * without checks.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.ArrayList;
import java.util.List;

public class InvitedUserVO {

    /**
     * Primitive long, so it reads 0 rather than null when not set.
     */
    private long sid;
    private String user;
    private String content;
    private List<GeneralParametersVO> org;
    private List<GeneralParametersVO> role;
    private List<GeneralParametersVO> app;
    private String wechat;
    /**
     * Plain text; no date format is enforced here.
     */
    private String dueDate;
    private String inviteApp;
    /**
     * Starts false rather than null, so unboxing getUserType does not throw unless
     * setUserType(null) is called.
     */
    private Boolean userType=false;
    private String empId;
    private String language;
    private String tenantId;
    private String userEmail;
    private String sourceAppId;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<GeneralParametersVO> getOrg() {
        // When org is null a fresh ArrayList is returned but not stored, so vo.getOrg().add(x) on
        // an unset field is lost; call setOrg to keep items.
        return org==null?new ArrayList<>():org;
    }

    public void setOrg(List<GeneralParametersVO> org) {
        this.org = org;
    }

    public List<GeneralParametersVO> getRole() {
        // Same fallback as getOrg: the empty list is not kept in role, so additions to it are
        // dropped.
        return role==null?new ArrayList<>():role;
    }

    public void setRole(List<GeneralParametersVO> role) {
        this.role = role;
    }

    public List<GeneralParametersVO> getApp() {
        // Same fallback again: additions to the returned empty list do not reach app.
        return app==null?new ArrayList<>():app;
    }

    public void setApp(List<GeneralParametersVO> app) {
        this.app = app;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getInviteApp() {
        return inviteApp;
    }

    public void setInviteApp(String inviteApp) {
        this.inviteApp = inviteApp;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getSourceAppId() {
        return sourceAppId;
    }

    public void setSourceAppId(String sourceAppId) {
        this.sourceAppId = sourceAppId;
    }
}
