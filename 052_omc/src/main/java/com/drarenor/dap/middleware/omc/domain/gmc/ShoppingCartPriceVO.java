package com.drarenor.dap.middleware.omc.domain.gmc;

import java.util.List;

/**
 * GMC's price of a shopping cart: per goods, the prices of its selling strategies.
 */
public class ShoppingCartPriceVO {

    private List<GoodsPriceDetail> goodsPriceDetail;

    public static class GoodsPriceDetail {
        /**
         * This is a primitive long, so an unset or absent value reads as 0, never null. The other
         * sids in this package are boxed and can be null.
         */
        private long goodsSid;
        /**
         * One entry per selling strategy. Each TotalPriceVO names its strategy through
         * sellingStrategySid.
         */
        private List<TotalPriceVO> sellingStrategyPrice;

        public long getGoodsSid() {
            return goodsSid;
        }

        public void setGoodsSid(long goodsSid) {
            this.goodsSid = goodsSid;
        }

        public List<TotalPriceVO> getSellingStrategyPrice() {
            return sellingStrategyPrice;
        }

        public void setSellingStrategyPrice(List<TotalPriceVO> sellingStrategyPrice) {
            this.sellingStrategyPrice = sellingStrategyPrice;
        }
    }

    public List<GoodsPriceDetail> getGoodsPriceDetail() {
        return goodsPriceDetail;
    }

    public void setGoodsPriceDetail(List<GoodsPriceDetail> goodsPriceDetail) {
        this.goodsPriceDetail = goodsPriceDetail;
    }
}
