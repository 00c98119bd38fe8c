package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SyncTenantAuthScope;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SyncTenantAuthScopeRepository extends BaseEntityRepository<SyncTenantAuthScope, Long> {

    /**
     * Single result: null when nothing matches, and it throws on duplicate rows.
     */
    SyncTenantAuthScope findByTenantSidAndPlatformAndAuthApp(Long tenantSid, String platform, String authApp);
}
