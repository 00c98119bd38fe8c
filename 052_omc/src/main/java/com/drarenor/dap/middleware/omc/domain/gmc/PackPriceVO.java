package com.drarenor.dap.middleware.omc.domain.gmc;

import java.util.List;

/**
 * The price of a pack, one TotalPriceVO per goods. It also carries a user count and an order
 * number.
 */
public class PackPriceVO {

    private List<TotalPriceVO> goodPrice;
    private Integer userCount;
    private Integer orderNumber;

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
