package com.drarenor.dap.middleware.omc.domain;

import java.time.LocalDateTime;

/**
 * Carries the effective time and expiry of a manual authorization. expiredTime is typed Object, so
 * it holds whatever value the sender put in.
 */
public class OrderAuthManualMessage {

    private Object expiredTime;
    private LocalDateTime effectiveTime;
    private Long expiredDays;

    public Object getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Object expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Long getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(Long expiredDays) {
        this.expiredDays = expiredDays;
    }
}
