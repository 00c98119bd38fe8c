package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.CustomAttributes;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One app authorization of a tenant. Usage counts are boxed, so values absent from the answer stay
 * null rather than 0.
 */
@Data
public class AuthorizationVO {
    private String categoryId;
    private String code;
    private List<CustomAttributes> customAttributes;
    private String customerId;
    private String displayName;
    private LocalDateTime effectiveTime;
    private List<AuthorizationModuleVO> enabledModules;
    private LocalDateTime expiredTime;
    private String id;
    private String itemId;
    private String lastStrategyId;
    private String memo;
    private String purchaseId;
    private Integer remainingUsage;
    private Integer totalUsage;
    private Integer totalUserCount;
    private String version;
}
