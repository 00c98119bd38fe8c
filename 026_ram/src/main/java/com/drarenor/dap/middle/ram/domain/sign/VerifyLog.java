/*
 * Record of one signature verification: when it happened, the tenant and user sids, the service
 * sid and code, and the developer key and secret used. Each field is a plain property with its own
 * getter and setter.
 */
package com.drarenor.dap.middle.ram.domain.sign;

import java.time.LocalDateTime;

public class VerifyLog {

    /**
     * 验证日期
     */
    private LocalDateTime verifyDate;
    /**
     * 租户ID
     */
    private long tenantSid;
    /**
     * 用户ID
     */
    private long userSid;
    /**
     * 服务ID
     */
    private Long sysSid;
    /**
     * 服务code
     */
    private String sysId;
    /**
     * 开发者Key
     */
    private String devKey;
    /**
     * 开发者Secret
     */
    private String devSecret;

    public LocalDateTime getVerifyDate() {
        return verifyDate;
    }

    /**
     * verifyDate is not filled in automatically; it stays null until a caller sets it.
     */
    public void setVerifyDate(LocalDateTime verifyDate) {
        this.verifyDate = verifyDate;
    }

    /**
     * tenantSid and userSid are primitive longs, so on a record that was never set they read 0,
     * not null.
     */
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

    /**
     * sysSid is a boxed Long, unlike the other two sids, so it can be null when no service is
     * known.
     */
    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getDevSecret() {
        return devSecret;
    }

    public void setDevSecret(String devSecret) {
        this.devSecret = devSecret;
    }
}
