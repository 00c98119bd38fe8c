package com.drarenor.dap.middleware.cac.domain;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant with its authorizations of the apps IAM asked for (IAM's CacAuth).
 */
@Data
@NoArgsConstructor
public class TenantAppsVO {
    private String tenantId;
    private String lastStrategyId;
    /**
     * Starts as an empty list, with either constructor, so apps can be added without a null check.
     */
    private List<App> apps = new ArrayList<>();

    public TenantAppsVO(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * One app's authorization, named as IAM reads it (AuthDataDO).
     */
    @Data
    public static class App {
        /**
         * Field names must match what IAM reads, so renaming one changes the payload.
         */
        private String appId;
        private String appName;
        private String memo;
        private LocalDateTime effectiveDateTime;
        private LocalDateTime expiredDateTime;
    }
}
