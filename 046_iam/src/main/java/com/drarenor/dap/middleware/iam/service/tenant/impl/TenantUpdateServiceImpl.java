/*
 * Applies a partial update to a tenant's login settings. It loads the tenant by sid, copies over
 * each AD, SAML, CAS and OIDC login flag the DTO carries, and saves the tenant through
 * TenantCrudService.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantUpdateService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 租户更新服务实现类
 */
@Service
public class TenantUpdateServiceImpl
        implements TenantUpdateService {

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * The lookup and the save run within one transaction.
     */
    @Transactional
    @Override
    public void update(TenantDTO dto) {
        Tenant tenant = tenantCrudService.findBySid(dto.getSid());
        // A sid with no tenant stops the update with a BusinessException carrying that sid.
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED, dto.getSid());
        }

        // A null field in the DTO leaves the stored value unchanged, so callers send only the
        // settings they mean to change.
        if (null != dto.getAdLogin()) {
            Optional.ofNullable(dto.getAdLogin()).ifPresent(tenant::setAdLogin);
        }

        if (null != dto.getSamlLogin()) {
            Optional.ofNullable(dto.getSamlLogin()).ifPresent(tenant::setSamlLogin);
        }

        if (null != dto.getCasLogin()) {
            Optional.ofNullable(dto.getCasLogin()).ifPresent(tenant::setCasLogin);
        }

        if (null != dto.getOidcLogin()) {
            Optional.ofNullable(dto.getOidcLogin()).ifPresent(tenant::setOidcLogin);
        }

        tenantCrudService.update(tenant);
    }
}
