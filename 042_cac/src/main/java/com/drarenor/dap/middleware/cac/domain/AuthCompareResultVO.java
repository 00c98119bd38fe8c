package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Where a target tenant already holds more than the source authorization.
 */
@Data
public class AuthCompareResultVO {
    private String sourceTenantId;
    private String sourceTenantName;
    private String tenantId;
    private String tenantName;
    private String appId;
    private String appName;
    /**
     * Each figure pairs with its source* field: the target tenant's own value here, the source's
     * beside it.
     */
    private LocalDateTime expiredDateTime;
    private LocalDateTime sourceExpiredDateTime;
    private Integer totalCount;
    private Integer sourceTotalCount;
    private Integer totalUsage;
    private Integer sourceTotalUsage;
}
