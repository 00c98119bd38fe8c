package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

import java.math.BigDecimal;

/**
 * A goods strategy in a promotion, with its preferential price.
 */
@Data
public class PromotionMixGoodsVO {
    private Long sid;
    private Long promotionMixSid;
    private String goodsCode;
    private String goodsName;
    private Long strategySid;
    private String strategyName;
    /**
     * Price used under a QUANTITY_PREFERENTIAL promotion; a QUANTITY_DISCOUNT promotion uses the
     * rate.
     */
    private BigDecimal preferentialPrice;
}
