package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An authorization as exported by date: goods, tenant, period, total and modules.
 */
@Data
@NoArgsConstructor
public class AuthorizationExportVO {
    private String tenantId;
    private String tenantName;
    private String code;
    private String displayName;
    private String categoryId;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Integer totalUsage;
    private String totalUserNumInfo;
    private List<AuthorizationModuleVO> enabledModules;

    /**
     * Copies only the shared fields; totalUsage, totalUserNumInfo and enabledModules stay null
     * after this constructor.
     */
    public AuthorizationExportVO(AuthorizationVO authorization) {
        this.tenantId = authorization.getTenantId();
        this.tenantName = authorization.getTenantName();
        this.code = authorization.getCode();
        this.displayName = authorization.getDisplayName();
        this.categoryId = authorization.getCategoryId();
        this.effectiveTime = authorization.getEffectiveTime();
        this.expiredTime = authorization.getExpiredTime();
    }
}
