package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An authorization written by a batch, with its strategy and counts.
 */
@Data
public class BatchCodeQueryResponse {
    private String customerId;
    private String productCode;
    private String productName;
    private String productType;
    private String strategyId;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    /**
     * Payment type and bounds are int, so missing values read as 0 rather than null.
     */
    private int paymentType;
    private int totalCountBound;
    private int totalUsageBound;
    /**
     * The full strategy object next to strategyId.
     */
    private GoodsStrategy strategy;
    private List<String> deviceCodes;
}
