package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import lombok.Data;

import java.math.BigDecimal;

/**
 * A selling strategy with the goods it belongs to.
 */
@Data
public class GoodsStrategyVO {
    private Long sid;
    private String code;
    private String name;
    /**
     * price is BigDecimal for exact amounts; enable, beta and platform are nullable Booleans.
     */
    private BigDecimal price;
    private Boolean enable;
    private Boolean beta;
    private Long goodsSid;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private String productCode;
    private Integer paymentType;
    private Integer onSale;
    private Boolean platform;
}
