/*
 * JPA entity for an application registered for OAuth integration, stored in oauth_app. It holds
 * the app's id and secret, its display name, logo and description, and the authorization callback
 * URL. It also records the owning tenant and user, a system id and a platform code. The accessors
 * only read and assign fields, so every constraint comes from the column definitions on the
 * fields.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The id is unique across the table. The id, secret, name and callback_url columns are NOT NULL,
 * with limits of 50, 255, 50 and 100 characters, so all four must be set before the entity is
 * saved.
 */
@Entity
@Table(name = "oauth_app",  uniqueConstraints = {@UniqueConstraint(name = "uk_oauthapp_id",columnNames = {"id"})})
public class OauthApp extends BaseEntity {
    /**
     * 应用id
     */
    @Column(name = "id" , columnDefinition = "varchar(50) NOT NULL COMMENT '应用id，第三方应用集成oauth注册的应用id'")
    private String id;

    /**
     * 应用密钥
     */
    @Column(name = "secret" , columnDefinition = "varchar(255) NOT NULL COMMENT '应用秘钥'")
    private String secret;

    /**
     * 应用名称
     */
    @Column(name = "name" , columnDefinition = "varchar(50) NOT NULL COMMENT '应用名称'")
    private String name;

    /**
     * 应用图标
     */
    @Column(name = "logo_image" , columnDefinition = "varchar(250)  NULL COMMENT '应用图标'")
    private String logoImage;

    /**
     * 应用描述
     */
    @Column(name = "description" , columnDefinition = "varchar(255) COMMENT '应用描述'")
    private String description;

    /**
     * 应用授权回调地址
     */
    @Column(name = "callback_url" , columnDefinition = "varchar(100) NOT NULL COMMENT '应用授权回调地址'")
    private String callbackUrl;

    /**
     * 租户sid
     */
    @Column(name = "tenant_sid" , columnDefinition = "BIGINT(20) COMMENT '租户sid'")
    private long tenantSid;

    /**
     * 所属拥有者sid
     */
    @Column(name = "owner_user_sid" , columnDefinition = "BIGINT(20) COMMENT '拥有者sid'")
    private long ownerUserSid;

    /**
     * 系统标识
     */
    @Column(name ="sys_id")
    private String sysId;

    /**
     * 平台
     */
    @Column(name = "platform")
    private Integer platform;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    // Returns the secret exactly as it was set; this class applies no hashing or encoding.
    public String getSecret() {
        return secret;
    }

    public void setSecret(final String secret) {
        this.secret = secret;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(final String logoImage) {
        this.logoImage = logoImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    // The parameter spelling differs from the field name, but the value is assigned as given.
    public void setCallbackUrl(final String callBackUrl) {
        this.callbackUrl = callBackUrl;
    }

    // Primitive long, so an unset tenant is written as 0 rather than NULL, even though the column
    // has no default.
    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(final long tenantSid) {
        this.tenantSid = tenantSid;
    }

    // Same as tenantSid: an unset owner reads as 0.
    public long getOwnerUserSid() {
        return ownerUserSid;
    }

    public void setOwnerUserSid(final long ownerUserSid) {
        this.ownerUserSid = ownerUserSid;
    }

    // Mapped to sys_id with default length and nullability.
    public String getSysId() {
        return this.sysId;
    }

    public void setSysId(final String sysId) {
        this.sysId = sysId;
    }

    // Boxed Integer, so this may return null; unboxing it into an int throws a
    // NullPointerException.
    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(final Integer platform) {
        this.platform = platform;
    }

}
