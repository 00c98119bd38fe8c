package com.drarenor.dap.middleware.omc.domain.gmc;

import java.math.BigDecimal;

/**
 * One priced line. It holds the total, original, discount and tax amounts, with the order number
 * and the selling strategy it belongs to. Every field is boxed and null until set.
 */
public class TotalPriceVO {

    /**
     * Compare these amounts with compareTo, not equals. BigDecimal equals also compares scale, so
     * 2.0 and 2.00 are not equal under equals.
     */
    private BigDecimal totalPrice;
    private BigDecimal originalPrice;
    private BigDecimal discountPrice;
    private BigDecimal noTaxPrice;
    private BigDecimal containTaxPrice;
    private BigDecimal taxPrice;
    private Integer orderNumber;
    private Long sellingStrategySid;

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(BigDecimal noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public BigDecimal getContainTaxPrice() {
        return containTaxPrice;
    }

    public void setContainTaxPrice(BigDecimal containTaxPrice) {
        this.containTaxPrice = containTaxPrice;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Long getSellingStrategySid() {
        return sellingStrategySid;
    }

    public void setSellingStrategySid(Long sellingStrategySid) {
        this.sellingStrategySid = sellingStrategySid;
    }
}
