package com.drarenor.dap.middleware.iam.service.invoiceinfo;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;

import java.util.List;

/**
 * Fills tenants' invoice information from their real-name certification or from the intra-company list.
 */
public interface InvoiceDataSyncService {

    /**
     * The certified name and business number become the tenant's invoice title and tax code.
     */
    void certificationToInvoiceInfo(TenantCertification certification, String area);

    /**
     * Runs the certification mapping for every stored certification, in one transaction.
     */
    void invoiceDataSyncFromCertification(String area);

    /**
     * Keeps the intra-company invoice data by customer id and gives it to the tenants of those customers
     * that have no invoice information yet.
     */
    void invoiceDataSyncFromIntraCompany(List<InvoiceInfoVO> invoiceInfos);
}
