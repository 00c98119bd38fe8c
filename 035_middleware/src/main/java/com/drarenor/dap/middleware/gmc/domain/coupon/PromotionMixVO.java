package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A timed promotion: a discount rate (QUANTITY_DISCOUNT) or per-strategy preferential prices
 * (QUANTITY_PREFERENTIAL) from availableCount items on.
 */
@Data
public class PromotionMixVO {
    private Long sid;
    @NotBlank(message = "促销组合ID不能为空")
    private String id;
    @NotBlank(message = "促销组合名称不能为空")
    private String name;
    /**
     * Holds QUANTITY_DISCOUNT or QUANTITY_PREFERENTIAL as text.
     */
    private String type;
    private LocalDateTime beginDate;
    private LocalDateTime endDate;
    private Integer availableCount;
    private Integer discountRate;
    private LocalDateTime createDate;
    private List<PromotionMixGoodsVO> goods;
}
