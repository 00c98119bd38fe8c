/*
 * Holds the login-success, login-failure and logout callback addresses for one application and SSO
 * type. The key uk_ssuc_sysid_ssotype allows one row per sysId and ssoType pair. Because sso_type
 * is nullable and MySQL unique indexes accept repeated NULLs, several rows for one sysId with a
 * null ssoType are not rejected. The class has accessors only.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * sso访问地址配置
 */
@Entity
@Table(
        name = "sys_sso_url_config",
        uniqueConstraints = {@UniqueConstraint(name = "uk_ssuc_sysid_ssotype", columnNames = {"sys_id", "sso_type"})})
public class SysSsoUrlConfig extends BaseEntity {

    // NOT NULL is enforced only through columnDefinition, not the nullable attribute, so the
    // database rejects a missing sysId or sysName when the row is written.
    @Column(name = "sys_id", columnDefinition = "varchar(50) NOT NULL COMMENT '应用id'")
    private String sysId;

    @Column(name = "sys_name", columnDefinition = "varchar(50) NOT NULL COMMENT '应用名称'")
    private String sysName;

    // This and the two URL columns below are optional, hold up to 255 characters each, and stay
    // null until they are set.
    @Column(name = "success_callback_url", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '登录成功回调地址'")
    private String successCallbackUrl;

    @Column(name = "fail_callback_url", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '登录失败回调地址'")
    private String failCallbackUrl;

    @Column(name = "logout_callback_url", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '登出回调地址'")
    private String logoutCallbackUrl;

    @Column(name = "sso_type", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT 'sso类型'")
    private String ssoType;

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSuccessCallbackUrl() {
        return successCallbackUrl;
    }

    public void setSuccessCallbackUrl(String successCallbackUrl) {
        this.successCallbackUrl = successCallbackUrl;
    }

    public String getFailCallbackUrl() {
        return failCallbackUrl;
    }

    public void setFailCallbackUrl(String failCallbackUrl) {
        this.failCallbackUrl = failCallbackUrl;
    }

    public String getLogoutCallbackUrl() {
        return logoutCallbackUrl;
    }

    public void setLogoutCallbackUrl(String logoutCallbackUrl) {
        this.logoutCallbackUrl = logoutCallbackUrl;
    }

    public String getSsoType() {
        return ssoType;
    }

    public void setSsoType(String ssoType) {
        this.ssoType = ssoType;
    }
}
