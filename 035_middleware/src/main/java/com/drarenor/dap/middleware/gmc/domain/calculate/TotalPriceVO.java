package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.util.List;
import java.math.BigDecimal;
import lombok.Data;

/**
 * Price of one selling strategy. purchaseTotalPrice, priceSpread, fixedPrice and
 * sellingStrategyTotalPrice are text; the other amounts are BigDecimal.
 */
@Data
public class TotalPriceVO {

    private Integer orderNumber;
    private String purchaseTotalPrice;
    private String priceSpread;
    private String fixedPrice;
    private String memo;
    private BigDecimal totalPrice;
    private BigDecimal originalPrice;
    private BigDecimal discountPrice;
    private Long sellingStrategySid;
    private String sellingStrategyTotalPrice;
    private List<OrderDetailItemsVO> items;
    private BigDecimal taxPrice;
    private BigDecimal noTaxPrice;
    private BigDecimal containTaxPrice;
    private String discountInfo;
}
