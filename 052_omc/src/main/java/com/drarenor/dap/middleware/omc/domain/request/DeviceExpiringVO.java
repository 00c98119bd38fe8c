package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;

/**
 * Expiry figures for one tenant and goods code. Counts and day values are boxed Integers and may
 * be null, so arithmetic on them must check for null first.
 */
public class DeviceExpiringVO {

    private Integer expiredDays;
    private Integer notificationCycle;
    private String tenantId;
    private Integer totalCount;
    private String goodsCode;
    private Integer expiredCount;
    /**
     * adminEmails is a single String. If it holds several addresses, their separator is not fixed
     * by this class.
     */
    private String adminEmails;
    private String tenantName;
    private LocalDateTime expireDate;

    public Integer getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(Integer expiredDays) {
        this.expiredDays = expiredDays;
    }

    public Integer getNotificationCycle() {
        return notificationCycle;
    }

    public void setNotificationCycle(Integer notificationCycle) {
        this.notificationCycle = notificationCycle;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Integer getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(Integer expiredCount) {
        this.expiredCount = expiredCount;
    }

    public String getAdminEmails() {
        return adminEmails;
    }

    public void setAdminEmails(String adminEmails) {
        this.adminEmails = adminEmails;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
