package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Filter of API call statistics.
 */
@Data
public class SearchStatisticInvokeLogCondition {
    private String statisticType;
    /**
     * Dates are kept as text and are not parsed here.
     */
    private String startDate;
    private String endDate;
    private String tenantId;
    private String appId;
    private String productCode;
    private String type;
}
