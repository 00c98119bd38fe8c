package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPromotionMixVO;

import java.math.BigDecimal;

/**
 * One line of a shopping cart, with its codes, coupon, promotion mix and prices. Every field is
 * stored as given.
 */
public class ShoppingCartOrderVO {

    private String businessCode;
    private String departCode;
    private Long sid;
    /**
     * code, orderCode, itemCode, businessCode and departCode are separate values, and none is
     * derived from another here.
     */
    private String code;
    private OrderCouponVO coupon;
    private OrderPromotionMixVO orderPromotionMixVO;
    private String orderCode;
    private String goodsName;
    private String strategyName;
    /**
     * Boxed, so null when unset. Check it before multiplying it with unitPrice.
     */
    private Integer quantity;
    /**
     * Nothing here ties payPrice to unitPrice, quantity and discountPrice. All three are kept
     * exactly as set, and BigDecimal.equals compares scale, so use compareTo.
     */
    private BigDecimal unitPrice;
    private BigDecimal discountPrice;
    private BigDecimal payPrice;
    private String remark;
    private String itemCode;
    private String payRemark;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public OrderCouponVO getCoupon() {
        return coupon;
    }

    public void setCoupon(OrderCouponVO coupon) {
        this.coupon = coupon;
    }

    public OrderPromotionMixVO getOrderPromotionMixVO() {
        return orderPromotionMixVO;
    }

    public void setOrderPromotionMixVO(OrderPromotionMixVO orderPromotionMixVO) {
        this.orderPromotionMixVO = orderPromotionMixVO;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }
}
