package com.drarenor.dap.middleware.omc.domain;

import java.time.LocalDateTime;

/**
 * All fields are boxed or object types and stay null until set. Begin and end dates are
 * LocalDateTime, which carries no time zone, so callers must agree on the zone both ends are read
 * in.
 */
public class AuthDataVO {

    private String authEmail;
    private Integer status;
    private Long tenantSid;
    private Long authSid;
    private String dealerName;
    private LocalDateTime beginDate;
    private LocalDateTime endDate;
    private String code;

    public String getAuthEmail() {
        return authEmail;
    }

    public void setAuthEmail(String authEmail) {
        this.authEmail = authEmail;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Long getAuthSid() {
        return authSid;
    }

    public void setAuthSid(Long authSid) {
        this.authSid = authSid;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
