package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.service.EntityWithTenantManagerService;

/**
 * Catalogs are scoped by tenant and have no union key.
 */
public interface OrgCatalogCrudService extends EntityWithTenantManagerService<OrgCatalog> {
}
