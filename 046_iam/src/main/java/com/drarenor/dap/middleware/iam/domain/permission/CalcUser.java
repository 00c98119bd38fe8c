/*
 * Describes the user whose permissions are being calculated: tenant, user and application
 * identity, an effect value and boolean category flags. It also builds the two string keys used to
 * cache permission data. One key is per application and is shared by every user of that app. The
 * other is per user, tenant and application.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

/**
 * 被调用用户
 */
public class CalcUser {

    /**
     * Each numeric sid is a primitive long and defaults to 0 when unset, while the matching string
     * ids default to null.
     */
    private long tenantSid;

    private String tenantId;

    private long userSid;

    private String userId;

    private String userName;

    private long appSid;

    private String appId;

    /**
     * Held as free text; no allowed values are checked here.
     */
    private String effect;

    /**
     * Each boolean flag defaults to false, so a user gains a category only through an explicit
     * setter call.
     */
    private boolean inside;

    /**
     * 代理商
     */
    private boolean dealer;

    /**
     * EOC
     */
    private boolean eoc;

    /**
     * 企业微信用户
     */
    private boolean corpWechat;

    /**
     * 超级管理员
     */
    private boolean superadmin;

    /**
     * 授权使用工作台，并落到工作台的用户
     */
    private boolean authLandingConsole;


    /**
     * Builds the application-level key from an app id alone, so it is usable without a CalcUser
     * instance. For appId "A1" it yields "iam:permission:sys:A1", and String.format renders a null
     * appId as the text "null".
     */
    public static String appKey(String appId) {
        return String.format("iam:permission:sys:%s", appId);
    }

    /**
     * Instance form of the same key, taken from this user's appId, so all users of one app map to
     * a single key.
     */
    public String appKey() {
        return appKey(this.appId);
    }

    /**
     * 缓存权限数据的key
     */
    public String uniqueKey() {
        // Joins user, tenant and app in that order with double colons. For user u1, tenant t1 and
        // app a1 it gives "iam:permission:auth:u1::t1::a1". It reads through the getters, and any
        // null part appears as the text "null".
        return String.format("iam:permission:auth:%s::%s::%s", getUserId(), getTenantId(), getAppId());
    }


    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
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

    public long getAppSid() {
        return appSid;
    }

    public void setAppSid(long appSid) {
        this.appSid = appSid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    public boolean isEoc() {
        return eoc;
    }

    public void setEoc(boolean eoc) {
        this.eoc = eoc;
    }

    public boolean isCorpWechat() {
        return corpWechat;
    }

    public void setCorpWechat(boolean corpWechat) {
        this.corpWechat = corpWechat;
    }

    public boolean isSuperadmin() {
        return superadmin;
    }

    public void setSuperadmin(boolean superadmin) {
        this.superadmin = superadmin;
    }

    public boolean isAuthLandingConsole() {
        return authLandingConsole;
    }

    public void setAuthLandingConsole(boolean authLandingConsole) {
        this.authLandingConsole = authLandingConsole;
    }
}
