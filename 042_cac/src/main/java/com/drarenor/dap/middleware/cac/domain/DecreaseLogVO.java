package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A decrease log with its app name and the purchase count logs it spent.
 */
@Data
public class DecreaseLogVO {
    private Long sid;
    private String logId;
    private String tenantId;
    private String tenantName;
    private String appId;
    private String appName;
    private String productCode;
    private String productName;
    private String userId;
    private String userName;
    private Integer operationType;
    private Integer chargeType;
    /**
     * The counts are boxed, so each may be null.
     */
    private Integer decreaseCount;
    private Integer conversionPoint;
    private String unitConversionId;
    private String unitConversionName;
    private Integer overdraftUsage;
    private Integer freeUsage;
    /**
     * Kept as a string, unlike the numeric counts.
     */
    private String quantityUsed;
    private String remark;
    private LocalDateTime decreaseTime;
    /**
     * Holds the sids of the count logs, not the log rows.
     */
    private List<Long> chargeLogs;
}
