package com.drarenor.dap.middleware.iam.service.invoiceinfo;

import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Entity manager for InvoiceReceivers, the receivers kept per invoice.
 */
public interface InvoiceReceiversCrudService extends EntityManagerService<InvoiceReceivers> {
}
