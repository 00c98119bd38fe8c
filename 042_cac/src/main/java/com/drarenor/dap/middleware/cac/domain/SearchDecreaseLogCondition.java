package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Filter of decrease logs.
 */
@Data
public class SearchDecreaseLogCondition {
    private String tenantId;
    private String appTenantId;
    private String appId;
    private String productCode;
    private String userId;
    /**
     * These filters are boxed, so an unset one is null rather than 0.
     */
    private Integer operationType;
    private Integer type;
    private Integer quantityUsed;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
}
