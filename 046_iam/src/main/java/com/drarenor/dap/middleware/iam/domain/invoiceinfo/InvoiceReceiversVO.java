package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;

import lombok.Data;

/**
 * A receiver of a tenant's invoices.
 */
@Data
public class InvoiceReceiversVO {
    private long sid;
    private long invoiceSid;
    private String userName;
    private String telephone;
    private String email;
    private String address;
    private Boolean preset;

    /**
     * Copies every field into a new entity; sid and invoiceSid go as 0 when unset, and preset may
     * pass on null.
     */
    public InvoiceReceivers generateInvoiceReceivers() {
        InvoiceReceivers receivers = new InvoiceReceivers();
        receivers.setSid(sid);
        receivers.setInvoiceSid(invoiceSid);
        receivers.setUserName(userName);
        receivers.setTelephone(telephone);
        receivers.setEmail(email);
        receivers.setAddress(address);
        receivers.setPreset(preset);
        return receivers;
    }
}
