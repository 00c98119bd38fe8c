package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Organization aspects; the union key is (tenantSid, orgCatalogSid, id).
 */
public interface OrgAspectCrudService extends EntityWithUnionKeyManagerService<OrgAspect> {
}
