package com.drarenor.dap.middleware.omc.domain.response;

import java.time.LocalDateTime;

/**
 * Lists of this type are turned into JSON in PreOrderDetailDTO, so renaming a property can change
 * that stored text. Nothing checks that effectiveTime comes before expiredTime.
 */
public class AuthorizationModuleVO {

    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private String id;
    private String name;
    private LocalDateTime oldExpiredTime;

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocalDateTime getOldExpiredTime() {
        return oldExpiredTime;
    }

    public void setOldExpiredTime(LocalDateTime oldExpiredTime) {
        this.oldExpiredTime = oldExpiredTime;
    }
}
