package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;

import java.util.List;

import lombok.Data;

/**
 * A tenant's invoice title and tax code with the invoice receivers.
 */
@Data
public class InvoiceInfoVO {
    /**
     * The customer whose invoice data this is, in the intra-company data sync.
     */
    private String customerId;

    private Long sid;
    private String invoiceTitle;
    private String taxCode;
    private List<InvoiceReceiversVO> receivers;

    /**
     * Copies only the title and tax code; receivers and customerId are not carried into the
     * entity.
     */
    public InvoiceInfo generateInvoiceInfo() {
        InvoiceInfo info = new InvoiceInfo();
        // sid is copied only when given, so a new entry keeps the entity's own default.
        if (sid != null) {
            info.setSid(sid);
        }
        info.setInvoiceTitle(invoiceTitle);
        info.setTaxCode(taxCode);
        return info;
    }

    /**
     * Fills this object from the entity and returns it; receivers and customerId stay as they
     * were.
     */
    public InvoiceInfoVO generateInvoiceInfoVO(InvoiceInfo info) {
        this.sid = info.getSid();
        this.invoiceTitle = info.getInvoiceTitle();
        this.taxCode = info.getTaxCode();
        return this;
    }
}
