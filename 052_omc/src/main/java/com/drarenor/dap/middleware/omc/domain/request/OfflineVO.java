/*
 * Pairs a payment time with an InvoiceVO for an offline payment, with no logic of its own.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;

public class OfflineVO {

    private LocalDateTime payDate;
    /**
     * May be null; the class neither creates nor checks it.
     */
    private InvoiceVO invoice;

    public LocalDateTime getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDateTime payDate) {
        this.payDate = payDate;
    }

    public InvoiceVO getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceVO invoice) {
        this.invoice = invoice;
    }
}
