package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

import java.util.List;

import lombok.Data;

@Data
public class InvoiceExistVO {
    /**
     * Holds entries of this same type, and each entry may carry its own list.
     */
    private List<InvoiceExistVO> all;
    private String exit;
    private Boolean isv;
    private String tenantId;
    private String tenantName;
    private String tenantSid;
}
