package com.drarenor.dap.middleware.iam.service.invoiceinfo;

import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Entity manager for InvoiceInfo, used for its create and update.
 */
public interface InvoiceInfoCrudService extends EntityManagerService<InvoiceInfo> {
}
