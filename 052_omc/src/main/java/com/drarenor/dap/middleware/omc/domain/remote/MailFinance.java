package com.drarenor.dap.middleware.omc.domain.remote;

import java.util.List;

/**
 * quantity, noTaxPrice and totalPrice are set independently of itemDetails. Nothing here sums the
 * items into them.
 */
public class MailFinance {

    private String invoiceType;
    private List<MailFinanceDetail> itemDetails;
    /**
     * Double values carry binary rounding error, so round them before comparing or displaying.
     */
    private Double quantity;
    private Double noTaxPrice;
    private Double totalPrice;

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public List<MailFinanceDetail> getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(List<MailFinanceDetail> itemDetails) {
        this.itemDetails = itemDetails;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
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
}
