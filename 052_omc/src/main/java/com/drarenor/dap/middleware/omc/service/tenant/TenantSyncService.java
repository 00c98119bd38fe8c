package com.drarenor.dap.middleware.omc.service.tenant;

import com.drarenor.dap.middleware.omc.domain.stream.TenantChangeInfoDTO;

/**
 * Only test tenants are kept locally; any other tenant's row is removed.
 */
public interface TenantSyncService {

    /**
     * Keeps the local tenant table a copy of IAM's test tenants after a tenant change.
     */
    void syncTenantInfo(TenantChangeInfoDTO change);
}
