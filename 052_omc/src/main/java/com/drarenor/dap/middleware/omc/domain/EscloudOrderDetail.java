package com.drarenor.dap.middleware.omc.domain;

import java.math.BigDecimal;

/**
 * A line of an order handed to the ERP.
 */
public class EscloudOrderDetail {

    private String itemId;
    private String itemName;
    private Integer quantity;
    /**
     * Tax rate and discount price are BigDecimal, while standard and unit price are Double and
     * hold binary approximations; 0.1, for example, is not exact. Convert through
     * BigDecimal.valueOf before combining them.
     */
    private BigDecimal taxRate;
    private BigDecimal discountPrice;
    private Double standardPrice;
    private Double unitPrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(Double standardPrice) {
        this.standardPrice = standardPrice;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
