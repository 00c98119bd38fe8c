package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * All prices are Double, which is binary floating point. For example, 0.1 + 0.2 gives
 * 0.30000000000000004, so sums need rounding before display or equality checks.
 */
public class FinanceTossOrderInfo {

    private String invoiceType;
    private Double noTaxPrice;
    /**
     * A Double, so a fractional quantity such as 1.5 is accepted.
     */
    private Double quantity;
    private Double totalPrice;
    private Double unitPrice;

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Double getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(Double noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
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
