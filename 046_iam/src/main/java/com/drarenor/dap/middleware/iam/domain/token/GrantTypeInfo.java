/*
 * Collects the inputs of a token grant: grant type, tenant, calling app, a one-time token and
 * third-party user ids, plus the authenticated user once known. Jackson reads it from JSON, where
 * grantType maps to grant_type and tokenExpire is excluded.
 */
package com.drarenor.dap.middleware.iam.domain.token;

import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GrantTypeInfo {

    @JsonProperty("grant_type")
    private String grantType;
    private Long tenantSid; //租户Sid
    private String tenantId; //租户Id
    private String account; //用于定义第三方类型
    private String appId; //用于认证数据表AuthData 类型匹配Appid
    private String otaToken; //临时token
    private List<String> userIds;
    private String verifyUserId; //第三方的用户id
    private String userId;

    private List<String> verifyUserIds;

    /**
     * Package-private, so code in the same package can read or set it without the accessors.
     */
    IamAuthoredUser authoredUser;

    /**
     * Hidden from JSON in both directions, so only code can set it; a request body cannot set it
     * and a response never shows it.
     */
    @JsonIgnore
    private Long tokenExpire;

    /**
     * account starts as an empty string here, while every other field starts null.
     */
    public GrantTypeInfo(){
        this.account = "";
    }

    /**
     * Maps an OAuth login request: unionid becomes verifyUserId and type becomes account. Unlike
     * the no-arg constructor, account can be null here when the request has no type. grantType,
     * userId, otaToken, both id lists and authoredUser are left null for the caller to fill.
     */
    public GrantTypeInfo(OauthLoginRequest oauthLoginRequest){
        this.setVerifyUserId(oauthLoginRequest.getUnionid());
        this.setAppId(oauthLoginRequest.getAppId());
        this.setAccount(oauthLoginRequest.getType());
        this.setTenantSid(oauthLoginRequest.getTenantSid());
        this.setTenantId(oauthLoginRequest.getTenantId());
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setTenantId(String tenantId){
        this.tenantId = tenantId;
    }

    public String getTenantId(){
        return this.tenantId;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public void setUserIds(List<String> userIds){
        this.userIds =userIds;
    }

    public List<String> getUserIds(){
        return this.userIds;
    }

    public String getOtaToken() {
        return otaToken;
    }

    public void setOtaToken(String otaToken) {
        this.otaToken = otaToken;
    }

    public void setVerifyUserId(String verifyUserId){
        this.verifyUserId = verifyUserId;
    }

    public String getVerifyUserId(){
        return this.verifyUserId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getUserId(){
        return this.userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppId() {

        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVerifyUserIds(List<String> verifyUserIds){
        this.verifyUserIds = verifyUserIds;
    }

    public List<String> getVerifyUserIds(){
        return this.verifyUserIds;
    }

    public IamAuthoredUser getAuthoredUser() {
        return authoredUser;
    }

    public void setAuthoredUser(IamAuthoredUser authoredUser) {
        this.authoredUser = authoredUser;
    }

    public Long getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(Long tokenExpire) {
        this.tokenExpire = tokenExpire;
    }
}
