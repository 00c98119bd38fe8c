package com.drarenor.dap.middle.ram.domain.remote;

import java.time.LocalDateTime;

/**
 * A purchased API (with its expiry) or an API goods (with its code) in CAC's answer.
 */
public class AuthApiVO {

    private String code;
    /**
     * Filled for a purchased API; an API goods sets the code instead, so either field may be null.
     */
    private LocalDateTime expiredTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }
}
