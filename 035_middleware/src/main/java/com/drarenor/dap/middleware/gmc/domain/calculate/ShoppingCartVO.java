/*
 * Models a cart request on two levels. One tenant with a contract flag holds many GoodsInfo
 * entries, and each GoodsInfo holds one goods id, its usage and custom flag, plus many
 * SellingStrategyInfo entries. Each SellingStrategyInfo carries a strategy id, an order number and
 * optional coupon, coupon type and promotion ids, the same per-item values PriceParamVO holds in
 * one flat object. All three classes are plain mutable beans with no logic.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.util.List;

public class ShoppingCartVO {
    private String tenantId;
    /**
     * 是否是契约客户
     */
    private Boolean contractTenant;
    /**
     * 商品信息
     */
    private List<GoodsInfo> goods;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getContractTenant() {
        return contractTenant;
    }

    public void setContractTenant(Boolean contractTenant) {
        this.contractTenant = contractTenant;
    }

    /**
     * Returns the stored list, not a copy. It is null if never set, so callers iterating it must
     * check first.
     */
    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    /**
     * Static nested, so it can be created without a ShoppingCartVO instance.
     */
    public static class GoodsInfo {
        /**
         * 商品id
         */
        private long goodsSid;
        /**
         * 售卖策略参数信息
         */
        private List<SellingStrategyInfo> sellingStrategys;
        /**
         * 用量
         */
        private Integer userNumber;
        /**
         * 自定义标志
         */
        private Integer cacUserNumber;

        /**
         * goodsSid is a primitive long, so an absent id reads as 0, while userNumber and
         * cacUserNumber are boxed and can be null.
         */
        public long getGoodsSid() {
            return goodsSid;
        }

        public void setGoodsSid(long goodsSid) {
            this.goodsSid = goodsSid;
        }

        public List<SellingStrategyInfo> getSellingStrategys() {
            return sellingStrategys;
        }

        public void setSellingStrategys(List<SellingStrategyInfo> sellingStrategys) {
            this.sellingStrategys = sellingStrategys;
        }

        public Integer getUserNumber() {
            return userNumber;
        }

        public void setUserNumber(Integer userNumber) {
            this.userNumber = userNumber;
        }

        public Integer getCacUserNumber() {
            return cacUserNumber;
        }

        public void setCacUserNumber(Integer cacUserNumber) {
            this.cacUserNumber = cacUserNumber;
        }
    }

    /**
     * One entry per strategy in the enclosing GoodsInfo's list. The coupon and promotion ids are
     * boxed Longs and stay null when not given, unlike the primitive strategy id, which defaults
     * to 0.
     */
    public static class SellingStrategyInfo {
        /**
         * 售卖策略id
         */
        private long sellingStrategySid;
        /**
         * 排序号
         */
        private Integer orderNumber;
        /**
         * 优惠券类型id
         */
        private Long couponTypeSid;
        /**
         * 优惠券id
         */
        private Long couponSid;
        /**
         * 混合促销id
         */
        private Long promotionMixSid;

        public long getSellingStrategySid() {
            return sellingStrategySid;
        }

        public void setSellingStrategySid(long sellingStrategySid) {
            this.sellingStrategySid = sellingStrategySid;
        }

        public Integer getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(Integer orderNumber) {
            this.orderNumber = orderNumber;
        }

        public Long getCouponTypeSid() {
            return couponTypeSid;
        }

        public void setCouponTypeSid(Long couponTypeSid) {
            this.couponTypeSid = couponTypeSid;
        }

        public Long getCouponSid() {
            return couponSid;
        }

        public void setCouponSid(Long couponSid) {
            this.couponSid = couponSid;
        }

        public Long getPromotionMixSid() {
            return promotionMixSid;
        }

        public void setPromotionMixSid(Long promotionMixSid) {
            this.promotionMixSid = promotionMixSid;
        }
    }
}
