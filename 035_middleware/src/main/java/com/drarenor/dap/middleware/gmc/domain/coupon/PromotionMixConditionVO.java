package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

/**
 * Search of promotions: content matches id or name.
 */
@Data
public class PromotionMixConditionVO {
    private String content;
    /**
     * Type and goods code narrow the content match further.
     */
    private String type;
    private String goodsCode;
}
