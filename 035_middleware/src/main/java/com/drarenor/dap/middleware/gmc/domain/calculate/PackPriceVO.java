/*
 * Holds a computed pack result: one pay price, the usage count and order number it applies to, and
 * a per-goods TotalPriceVO list. No field is derived here, and nothing checks the pay price
 * against the list.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.math.BigDecimal;
import java.util.List;

public class PackPriceVO {
    private BigDecimal payPrice;
    private Integer userCount;
    private Integer orderNumber;

    /**
     * Null until setGoodPrice is called.
     */
    private List<TotalPriceVO> goodPrice;

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public List<TotalPriceVO> getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(List<TotalPriceVO> goodPrice) {
        this.goodPrice = goodPrice;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }
}
