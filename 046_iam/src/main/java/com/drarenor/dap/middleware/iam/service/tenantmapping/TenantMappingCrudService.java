/*
 * Extends the generic entity service contract for tenant mappings with lookups and a deletion that
 * each take the tenant SID, alongside either the mapping SID or its identifying fields.
 */
package com.drarenor.dap.middleware.iam.service.tenantmapping;

import com.drarenor.dap.middleware.iam.entity.TenantMapping;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface TenantMappingCrudService extends EntityManagerService<TenantMapping> {
    TenantMapping findBySidAndTenantSid(Long sid, Long tenantSid);

    TenantMapping findByAppIdAndCompanyIdAndAccountAndTenantSid(String appId, String companyId, String account,
            Long tenantSid);

    void deleteBySidAndTenantSid(Long sid, Long tenantSid);
}
