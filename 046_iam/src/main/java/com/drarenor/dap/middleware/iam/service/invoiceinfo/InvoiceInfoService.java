package com.drarenor.dap.middleware.iam.service.invoiceinfo;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;

/**
 * Read access to a tenant's invoice information, with an ownership check by tenant sid.
 */
public interface InvoiceInfoService {

    /**
     * Whether the invoice information belongs to the tenant.
     */
    boolean checkTenantHavePermission(long invoiceSid, long tenantSid);

    /**
     * The tenant's invoice information with its receivers; null when it has none.
     */
    InvoiceInfoVO getInvoiceInfoContainReceiver(long tenantSid);
}
