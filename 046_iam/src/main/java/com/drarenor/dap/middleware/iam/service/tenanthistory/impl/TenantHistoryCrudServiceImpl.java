/*
 * Provides the Spring bean for tenant history CRUD. Every entity operation comes from
 * BaseEntityManagerService, and this class supplies only the injected TenantHistoryRepository
 * through getRepository, so the inherited methods read and write through that repository.
 */
package com.drarenor.dap.middleware.iam.service.tenanthistory.impl;

import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.iam.repository.TenantHistoryRepository;
import com.drarenor.dap.middleware.iam.service.tenanthistory.TenantHistoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantHistoryCrudServiceImpl extends BaseEntityManagerService<TenantHistory> implements TenantHistoryCrudService {

    @Autowired
    private TenantHistoryRepository tenantHistoryRepository;

    @Override
    protected TenantHistoryRepository getRepository() {
        return tenantHistoryRepository;
    }
}
