package com.drarenor.dap.middleware.omc.domain.remote;

import java.math.BigDecimal;

/**
 * Mixes BigDecimal (taxRate, discountPrice) with Double (quantity and prices). Arithmetic across
 * them needs a conversion such as BigDecimal.valueOf(double).
 */
public class MailFinanceDetail {

    private String itemId;
    private String itemName;
    private Double quantity;
    /**
     * No scale or unit is enforced. The value is held exactly as set.
     */
    private BigDecimal taxRate;
    private BigDecimal discountPrice;
    private Double noTaxPrice;
    private Double totalPrice;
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

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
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

    public Double getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(Double noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
