package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * API call totals of one goods.
 */
@Data
public class InvokeLogSummaryDevOmVO {
    private String productCode;
    private String productName;
    private Boolean onSale;
    private String paymentTypeName;
    /**
     * These counts are boxed, so one that was never filled in stays null rather than 0.
     */
    private Integer todayCount;
    private Integer totalInvokeCount;
    private Integer totalTenantCount;
}
