/*
 * Gathers what is needed to import a tenant and its users from a third-party directory: tenant
 * identity, the importing user, user lists, org and auth records, and several import switches. The
 * no-arg path is for binding, where userId and tenantId must be non-blank. The OAuth path sets the
 * tenant, source, auth app and switches, but no userId or user lists. The user, temp-user and auth
 * lists start empty, while userIds and orgs start null.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class DingTalkImportInfo {

    @NotBlank
    private String tenantId;//租户ID  必传
    private String tenantName;//租户全称
    @NotBlank
    private String userId;// 用户ID  必传
    private String userName;//用户姓名
    /**
     * Initialized empty so callers can add to them without a null check; a setter can still
     * replace them with null.
     */
    private List<DingTalkUserInfo> users = new ArrayList<>();
    private List<DingTalkUserInfo> tempUsers = new ArrayList<>();
    /**
     * Unlike the user lists, these start null, so callers must check for null before iterating.
     */
    private List<String> userIds;
    private List<Long> orgs;
    /**
     * A single auth record, separate from the auths list; the OAuth constructor fills only this
     * one.
     */
    private AuthDataDO auth;
    private List<AuthDataDO> auths = new ArrayList<>();
    private String email;//邮箱
    private String telephone;//手机号
    private String password;//密码
    private String remark;//租户备注
    private String comeFrom;//租户来源
    /**
     * Defaults for the no-arg path: enterprise, authTenant and authUser are true; eoc and
     * validatePersonalInfo are false; action is 0. innerApp, tryoutType and matchProperty start
     * null.
     */
    private Boolean enterprise = true;//企业认证
    private Boolean eoc = false;
    private String deptId;
    private Tenant tenant;//租户实体
    private Integer action = 0;
    private Boolean authTenant = true;
    private Boolean authUser = true;
    private String tryoutType;
    private Boolean innerApp;
    private String matchProperty; //匹配用户所属的属性
    private Boolean validatePersonalInfo = false;

    public DingTalkImportInfo() {

    }

    /**
     * OAuth path: copies tenantId, source type, dept, match property and the enterprise, eoc and
     * personal-info switches from the request, replacing the field defaults with whatever the
     * request holds.
     */
    public DingTalkImportInfo(OauthLoginRequest request) {
        // userId is not set here, so a caller must fill it before the @NotBlank check can pass.
        this.tenantId = request.getTenantId();
        this.comeFrom = request.getType();
        this.eoc = request.getEoc();
        this.enterprise = request.getEnterprise();
        // Tenant authentication is switched off on this path, while user authentication stays on.
        this.authTenant = false;
        // A fresh auth record that carries only the request's app id; auths stays an empty list.
        AuthDataDO authDataDO = new AuthDataDO();
        authDataDO.setAppId(request.getAppId());
        this.setAuth(authDataDO);
        this.authUser = true;
        this.deptId = request.getDeptId();
        // Boolean.TRUE.equals turns a null or false request flag into false, so innerApp is never
        // null after this constructor.
        this.innerApp = Boolean.TRUE.equals(request.getInnerApp());
        this.matchProperty = request.getMatchProperty();
        this.validatePersonalInfo = request.getValidatePersonalInfo();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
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

    public List<DingTalkUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<DingTalkUserInfo> users) {
        this.users = users;
    }

    public List<DingTalkUserInfo> getTempUsers() {
        return tempUsers;
    }

    public void setTempUsers(List<DingTalkUserInfo> tempUsers) {
        this.tempUsers = tempUsers;
    }

    public AuthDataDO getAuth() {
        return auth;
    }

    public void setAuth(AuthDataDO auth) {
        this.auth = auth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public Boolean getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Boolean enterprise) {
        this.enterprise = enterprise;
    }

    public Boolean getEoc() {
        return eoc;
    }

    public void setEoc(Boolean eoc) {
        this.eoc = eoc;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public List<AuthDataDO> getAuths() {
        return auths;
    }

    public void setAuths(List<AuthDataDO> auths) {
        this.auths = auths;
    }

    public Boolean getAuthUser() {
        return authUser;
    }

    public void setAuthUser(Boolean authUser) {
        this.authUser = authUser;
    }

    public Boolean getAuthTenant() {
        return authTenant;
    }

    public void setAuthTenant(Boolean authTenant) {
        this.authTenant = authTenant;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<Long> orgs) {
        this.orgs = orgs;
    }

    public String getTryoutType() {
        return tryoutType;
    }

    public void setTryoutType(String tryoutType) {
        this.tryoutType = tryoutType;
    }

    public Boolean getInnerApp() {
        return innerApp;
    }

    public void setInnerApp(Boolean innerApp) {
        this.innerApp = innerApp;
    }

    public String getMatchProperty() {
        return matchProperty;
    }

    public void setMatchProperty(String matchProperty) {
        this.matchProperty = matchProperty;
    }

    public Boolean getValidatePersonalInfo() {
        return validatePersonalInfo;
    }

    public void setValidatePersonalInfo(Boolean validatePersonalInfo) {
        this.validatePersonalInfo = validatePersonalInfo;
    }
}
