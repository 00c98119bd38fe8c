package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * An order line with its selling strategy (OMC).
 */
@Data
public class OrderDetailInfoVO {
    private String orderCode;
    /**
     * The strategy arrives as id, code and name together.
     */
    private String strategyId;
    private String strategyCode;
    private String strategyName;
    private Integer chargeType;
}
