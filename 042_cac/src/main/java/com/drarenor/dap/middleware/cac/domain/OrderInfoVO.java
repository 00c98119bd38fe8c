package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * A seat or usage operation (counting APIs): tenant, goods, users, and the amount to deduct or return.
 */
@Data
public class OrderInfoVO {
    private String tenantId;
    private String countingId;
    private String goodsCode;
    private String goodsName;
    private String purchaseId;
    private String appId;
    private String userId;
    private String userName;
    private List<String> users;
    /**
     * Defaults to 1, so a call that gives no amount deducts or returns one unit.
     */
    private Integer decreaseCount = 1;
    private String type;
    private Integer operateType;
    private String logId;
    private String unitConversionId;
}
