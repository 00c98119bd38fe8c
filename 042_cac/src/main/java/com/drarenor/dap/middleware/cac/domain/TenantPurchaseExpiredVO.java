/*
 * Describes one tenant purchase with its expiry time, buffer-period flag and notice setting, plus
 * an app id and back URI, as a mutable bean. All fields are nullable objects without defaults, and
 * toString is the only method with logic.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.time.LocalDateTime;

public class TenantPurchaseExpiredVO {

    /**
     * Both the numeric tenantSid and the string tenantId are kept, and nothing here ties one to
     * the other.
     */
    private Long tenantSid;

    private String tenantId;

    private String appId;

    private String backUri;

    /**
     * A LocalDateTime carries no time zone, so code that sets and compares this must agree on
     * which zone it was taken in.
     */
    private LocalDateTime expiredDateTime;

    private Boolean bufferPeriod;

    private String expireNotice;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public Boolean getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(Boolean bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    /**
     * Concatenates each field and prints a null field as the text null; expireNotice is left out,
     * so it does not appear in logged output.
     */
    @Override
    public String toString() {
        return "TenantPurchaseExpiredVO{" +
                "tenantSid=" + tenantSid +
                ", tenantId='" + tenantId + '\'' +
                ", appId='" + appId + '\'' +
                ", backUri='" + backUri + '\'' +
                ", expiredDateTime=" + expiredDateTime +
                ", bufferPeriod=" + bufferPeriod +
                '}';
    }

    public String getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(String expireNotice) {
        this.expireNotice = expireNotice;
    }
}
