package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * A counted goods whose usage fell under its alert threshold.
 */
@Data
public class UsageAlertDetailVO {
    private Long sid;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private String categoryName;
    private int paymentType;
    /**
     * This is boxed, so a goods with no figure shows null instead of 0.
     */
    private Integer totalUsage;
    private Integer remainUsage;
    private String totalUsageDesc;
    private String unit;
}
