package com.drarenor.dap.middleware.gmc.domain.dealerauthorization;

import lombok.Data;

/**
 * A goods strategy in a dealer authorization, with the count per set.
 */
@Data
public class AuthorizationGoodsVO {
    private Long sid;
    private Long authorizationSid;
    /**
     * The goods is held both by sid and by code, with its category for display.
     */
    private Long goodsSid;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private Long strategySid;
    private String strategyName;
    private Integer count;
}
