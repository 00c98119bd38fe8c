package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

import lombok.Data;

/**
 * An invoice title and tax code, sent without receivers or sid.
 */
@Data
public class InvoiceInfoRequest {
    private String invoiceTitle;
    private String taxCode;
}
