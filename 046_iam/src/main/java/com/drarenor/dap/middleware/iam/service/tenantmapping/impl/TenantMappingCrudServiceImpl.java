/*
 * Provides the tenant mapping CRUD bean. Generic entity operations come from
 * BaseEntityManagerService, which reaches storage through getRepository. The three tenant-scoped
 * methods pass their arguments unchanged to the matching TenantMappingRepository queries, so
 * nothing is transformed here.
 */
package com.drarenor.dap.middleware.iam.service.tenantmapping.impl;

import com.drarenor.dap.middleware.iam.entity.TenantMapping;
import com.drarenor.dap.middleware.iam.repository.TenantMappingRepository;
import com.drarenor.dap.middleware.iam.service.tenantmapping.TenantMappingCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class TenantMappingCrudServiceImpl extends BaseEntityManagerService<TenantMapping> implements TenantMappingCrudService {

    @Autowired
    private TenantMappingRepository tenantMappingRepository;

    @Override
    protected JpaRepository getRepository() {
        return tenantMappingRepository;
    }

    @Override
    public TenantMapping findBySidAndTenantSid(Long sid, Long tenantSid) {
        return tenantMappingRepository.findBySidAndTenantSid(sid, tenantSid);
    }

    @Override
    public TenantMapping findByAppIdAndCompanyIdAndAccountAndTenantSid(String appId, String companyId, String account, Long tenantSid) {
        return tenantMappingRepository.findByAppIdAndCompanyIdAndAccountAndTenantSid(appId, companyId, account, tenantSid);
    }

    @Override
    public void deleteBySidAndTenantSid(Long sid, Long tenantSid) {
        tenantMappingRepository.deleteBySidAndTenantSid(sid, tenantSid);
    }
}
