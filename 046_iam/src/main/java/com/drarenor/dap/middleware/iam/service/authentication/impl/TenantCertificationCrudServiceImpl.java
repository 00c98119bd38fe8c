/*
 * A Spring service that passes tenant certification lookups and existence checks straight to the
 * certification repository, and hands that repository to the base class for the shared entity
 * operations.
 */
package com.drarenor.dap.middleware.iam.service.authentication.impl;

import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.repository.TenantCertificationRepository;
import com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantCertificationCrudServiceImpl extends BaseEntityManagerService<TenantCertification> implements TenantCertificationCrudService {

    /**
     * Despite its name, this field holds the certification repository, not a tenant repository.
     */
    @Autowired
    TenantCertificationRepository tenantRepository;

    @Override
    protected TenantCertificationRepository getRepository() {
        // The base class uses this repository for the create, update and deleteById calls made by
        // the authentication service.
        return tenantRepository;
    }

    @Override
    public TenantCertification findByTenantSid(long tenantSid) {
        // The authentication service treats a null result as no row for the tenant and then
        // creates one.
        return this.tenantRepository.findByTenantSid(tenantSid);
    }

    @Override
    public TenantCertification findByAccountId(String accountId) {
        return this.tenantRepository.findByAccountId(accountId);
    }

    @Override
    public boolean existsTenantCertificationByBusinessAccountingNo(String businessAccountingNo){
        // The check takes no tenant sid, so a match for any tenant returns true.
        return this.tenantRepository.existsTenantCertificationByBusinessAccountingNo(businessAccountingNo);
    }

    @Override
    public boolean existsByTenantSid(long tenantSid) {
        return this.tenantRepository.existsByTenantSid(tenantSid);
    }
}
