/*
 * Groups one tenant's expiring goods entries with tenant-level values: an expiry time, an expired
 * value, additional contacts and a separate-send setting. It is plain getters and setters holding
 * references, with no logic of its own.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.time.LocalDateTime;
import java.util.List;

public class GoodsExpireMergeVO {

    /**
     * This list is null until set, and the getter returns the same list object, so edits made
     * through it change this instance.
     */
    private List<GoodsExpireVO> goodsExpireVOs;

    private String tenantId;


    /**
     * A LocalDateTime has no time zone, so whoever sets this value decides which zone it means.
     */
    private LocalDateTime expiredTime;

    private String tenantName;

    /**
     * expired is a Long, not a long, so it can be null when it was never filled in.
     */
    private Long expired;

    private String additionalContacts;

    /**
     * Stored as a String rather than a boolean, and no check here limits which values it may hold.
     */
    private String separateSendEmail;

    public List<GoodsExpireVO> getGoodsExpireVOs() {
        return goodsExpireVOs;
    }

    public void setGoodsExpireVOs(List<GoodsExpireVO> goodsExpireVOs) {
        this.goodsExpireVOs = goodsExpireVOs;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Long getExpired() {
        return expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getAdditionalContacts() {
        return additionalContacts;
    }

    public void setAdditionalContacts(String additionalContacts) {
        this.additionalContacts = additionalContacts;
    }

    public String getSeparateSendEmail() {
        return separateSendEmail;
    }

    public void setSeparateSendEmail(String separateSendEmail) {
        this.separateSendEmail = separateSendEmail;
    }
}
