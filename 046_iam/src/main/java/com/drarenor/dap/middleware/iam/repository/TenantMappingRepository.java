package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantMapping;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.transaction.annotation.Transactional;

/**
 * Every lookup here is scoped by tenantSid, so a sid or an app/company/account triple is resolved
 * within one tenant.
 */
public interface TenantMappingRepository extends BaseEntityRepository<TenantMapping, Long> {

    TenantMapping findBySidAndTenantSid(Long sid, Long tenantSid);

    TenantMapping findByAppIdAndCompanyIdAndAccountAndTenantSid(String appId, String companyId, String account, Long tenantSid);

    /**
     * Spring Data derived deletes need a transaction to run; this one joins the caller's or opens
     * its own.
     */
    @Transactional
    void deleteBySidAndTenantSid(Long sid, Long tenantSid);
}
