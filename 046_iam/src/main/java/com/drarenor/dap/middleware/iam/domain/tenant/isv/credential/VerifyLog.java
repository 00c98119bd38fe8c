/*
 * Holds one verification record: when it happened, the tenant and user ids, the system id and
 * alias, and the developer key and secret used. It is a plain bean with a getter and setter per
 * field and no logic, checks or copying, so whatever a caller sets is returned unchanged.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.isv.credential;

import java.time.LocalDateTime;

/**
 * 验证日志
 *
 */
public class VerifyLog {
    /**
     * 验证日期
     */
    private LocalDateTime verifyDate;

    /**
     * 租户识别码
     */
    private long tenantSid;

    /**
     * 用户识别码
     */
    private long userSid;

    /**
     * 系统识别码
     */
    private Long sysSid;


    /**
     * 系统别号
     */
    private String sysId;

    /**
     * 开发者key
     */
    private String devKey;

    /**
     * 开发者secret
     */
    private String devSecret;

    public LocalDateTime getVerifyDate() {
        return this.verifyDate;
    }

    public void setVerifyDate(LocalDateTime verifyDate) {
        this.verifyDate = verifyDate;
    }

    /**
     * tenantSid and userSid are primitive longs, so an unset value reads back as 0 rather than
     * null.
     */
    public long getTenantSid() {
        return this.tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getUserSid() {
        return this.userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    /**
     * sysSid is boxed and, unlike the other two ids, can be null.
     */
    public Long getSysSid() {
        return this.sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public String getSysId() {
        return this.sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getDevKey() {
        return this.devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getDevSecret() {
        return this.devSecret;
    }

    public void setDevSecret(String devSecret) {
        this.devSecret = devSecret;
    }
}
