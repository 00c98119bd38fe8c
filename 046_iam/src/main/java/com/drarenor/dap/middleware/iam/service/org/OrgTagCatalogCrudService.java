package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.OrgTagCatalog;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Tag catalogs; the union key is (tenantSid, id).
 */
public interface OrgTagCatalogCrudService extends EntityWithUnionKeyManagerService<OrgTagCatalog> {
}
