/*
 * Maps a row of usermapping, which links a local user to an identity from an external source: the
 * provider id, the application, the external user id and an account. The key on tenant, user, app
 * and account allows one mapping per user per app account within a tenant. user_sid is indexed for
 * lookups by user.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * account starts as an empty string, so rows without an account still compare equal under the
 * unique key; a NULL would usually be allowed to repeat. Two mappings for the same tenant, user
 * and app with no account therefore collide instead of both being saved.
 */
@Entity
@Table(name = "usermapping",
        uniqueConstraints = {@UniqueConstraint(name = "uk_usermapping_tenantsid_usersid_appid_account",
                columnNames = {"TENANT_SID", "USER_SID", "APP_ID", "ACCOUNT"})},
        indexes = {
                @Index(name = "idx_usermapping_usersid", columnList = "user_sid")
        })
public class UserMapping extends BaseEntityWithPartition {

    /**
     * 与users表的userSid关联
     */
    @Column(name = "USER_SID", nullable = false, length = 20)
    private long userSid;

    /**
     * 用户来源id
     */
    @Column(name = "PROVIDER_SID", nullable = true, length = 20)
    private long providerSid;

    /**
     * 应用id
     */
    @Column(name = "APP_ID", nullable = false, length = 100)
    private String appId;

    /**
     * 唯一标识的外部用户的id
     */
    @Column(name = "VERIFY_USER_ID", nullable = false, length = 128)
    private String verifyUserId;

    /**
     *  账套id
     */
    @Column(name = "ACCOUNT")
    // 默认给空字符串，保证唯一性
    private String account = "";

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    // providerSid is a primitive, so a mapping saved without a provider stores 0 rather than NULL.
    public long getProviderSid() {
        return providerSid;
    }

    public void setProviderSid(long providerSid) {
        this.providerSid = providerSid;
    }

    public String getVerifyUserId() {
        return verifyUserId;
    }

    public void setVerifyUserId(String verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    public String getAccount() {
        return account;
    }

    // Passing null here replaces the empty-string default, and such a row no longer collides under
    // the unique key with another row that has no account.
    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
