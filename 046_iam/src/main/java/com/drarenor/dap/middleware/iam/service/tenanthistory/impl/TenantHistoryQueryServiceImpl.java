/*
 * Answers history queries for one tenant. It first confirms through TenantCrudService that the
 * tenant exists, then delegates to the history repository's findAllDescByAuditData query.
 */
package com.drarenor.dap.middleware.iam.service.tenanthistory.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.iam.repository.TenantHistoryRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenanthistory.TenantHistoryQueryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantHistoryQueryServiceImpl implements TenantHistoryQueryService {

    @Autowired
    private TenantHistoryRepository tenantHistoryRepository;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Override
    public List<TenantHistory> getTenantHistories(long tenantSid) {
        // The check runs before the query so an unknown tenant SID raises a BusinessException
        // carrying TENANT_NOT_EXISTED and the SID. Callers can therefore tell a missing tenant
        // apart from one with no history.
        if (!tenantCrudService.exists(tenantSid)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }

        return tenantHistoryRepository.findAllDescByAuditData(tenantSid);
    }
}
