package com.drarenor.dap.middleware.gmc.domain.calculate;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Prices of a shopping cart: per goods, per selling strategy, and in total (original, discount,
 * pay).
 */
@Data
public class ShoppingCartPriceVO {
    private BigDecimal totalPrice;
    private BigDecimal discountPrice;
    private BigDecimal payPrice;
    /**
     * One entry per goods. Each entry has its own totals and one price entry per selling strategy.
     */
    private List<GoodsPriceDetail> goodsPriceDetail;

    @Data
    public static class GoodsPriceDetail {
        private Long goodsSid;
        private BigDecimal totalPrice;
        private BigDecimal discountPrice;
        private BigDecimal payPrice;
        private List<TotalPriceVO> sellingStrategyPrice;
    }
}
