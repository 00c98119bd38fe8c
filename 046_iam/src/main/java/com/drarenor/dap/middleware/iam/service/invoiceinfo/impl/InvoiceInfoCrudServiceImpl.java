package com.drarenor.dap.middleware.iam.service.invoiceinfo.impl;

import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Binds the generic entity manager to InvoiceInfoRepository.
 */
@Service
public class InvoiceInfoCrudServiceImpl extends BaseEntityManagerService<InvoiceInfo> implements InvoiceInfoCrudService {

    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;

    @Override
    protected InvoiceInfoRepository getRepository() {
        return invoiceInfoRepository;
    }
}
