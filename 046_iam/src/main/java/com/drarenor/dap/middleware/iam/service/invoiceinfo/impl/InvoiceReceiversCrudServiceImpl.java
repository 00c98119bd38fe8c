package com.drarenor.dap.middleware.iam.service.invoiceinfo.impl;

import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;
import com.drarenor.dap.middleware.iam.repository.InvoiceReceiversRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Binds the generic entity manager to InvoiceReceiversRepository.
 */
@Service
public class InvoiceReceiversCrudServiceImpl extends BaseEntityManagerService<InvoiceReceivers> implements InvoiceReceiversCrudService {

    @Autowired
    private InvoiceReceiversRepository invoiceReceiversRepository;

    @Override
    protected InvoiceReceiversRepository getRepository() {
        return invoiceReceiversRepository;
    }
}
