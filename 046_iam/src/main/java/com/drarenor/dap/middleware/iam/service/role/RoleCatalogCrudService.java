package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.service.EntityWithPartitionManagerService;

/**
 * Role catalogs are scoped by tenant, so each lookup takes the tenant sid next to the sid or id.
 */
public interface RoleCatalogCrudService extends EntityWithPartitionManagerService<RoleCatalog> {

    RoleCatalog findByTenantSidAndId(long tenantSid, String id);

    RoleCatalog findByTenantSidAndSid(long tenantSid, long sid);

    /**
     * 0 when the tenant has no catalog with that id.
     */
    long getSidByTenantAndId(long tenantSid, String id);
}
