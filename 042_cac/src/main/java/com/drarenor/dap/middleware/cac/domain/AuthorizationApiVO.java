package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;

/**
 * An authorized API of a module.
 */
@Data
@NoArgsConstructor
public class AuthorizationApiVO {
    private String method;
    private String path;
    private String displayName;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;

    /**
     * Times are copied as stored; a null stays null, since nothing fills an API's period from a
     * parent.
     */
    public AuthorizationApiVO(PurchaseApi api) {
        this.method = api.getMethod();
        this.path = api.getPath();
        this.displayName = api.getDisplayName();
        this.effectiveTime = api.getEffectiveDateTime();
        this.expiredTime = api.getExpiredDateTime();
    }
}
