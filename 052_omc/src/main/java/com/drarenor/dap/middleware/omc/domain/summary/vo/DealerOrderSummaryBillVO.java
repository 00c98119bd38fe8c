package com.drarenor.dap.middleware.omc.domain.summary.vo;

import java.math.BigDecimal;

/**
 * Dealer Order Statistics Summary
 */
public class DealerOrderSummaryBillVO {
    //Total orders
    private Integer orderNum;
    //Total Price
    private BigDecimal totalPrice;
    //Total orders in the current month
    private Integer monthOrderNum;
    //Total Price in the current month
    private BigDecimal monthPrice;
    //Total orders in the current year
    private Integer yearOrderNum;
    //Total Price in the current year
    private BigDecimal yearPrice;

    /**
     * All six fields start as null and are only filled through the setters, so a null count or
     * price means the value was never set.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Unlike the other summary objects, prices here stay BigDecimal and are not turned into
     * strings.
     */
    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getMonthOrderNum() {
        return monthOrderNum;
    }

    public void setMonthOrderNum(Integer monthOrderNum) {
        this.monthOrderNum = monthOrderNum;
    }

    /**
     * Both month and year figures are held apart from the all-time totals and are not derived from
     * them.
     */
    public BigDecimal getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(BigDecimal monthPrice) {
        this.monthPrice = monthPrice;
    }

    public Integer getYearOrderNum() {
        return yearOrderNum;
    }

    public void setYearOrderNum(Integer yearOrderNum) {
        this.yearOrderNum = yearOrderNum;
    }

    public BigDecimal getYearPrice() {
        return yearPrice;
    }

    public void setYearPrice(BigDecimal yearPrice) {
        this.yearPrice = yearPrice;
    }
}
