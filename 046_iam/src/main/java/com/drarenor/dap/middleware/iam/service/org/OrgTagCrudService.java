package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.OrgTag;
import com.drarenor.dap.middleware.service.EntityWithTenantManagerService;

public interface OrgTagCrudService extends EntityWithTenantManagerService<OrgTag> {

    /**
     * Looks the tag up by the catalog's id string, not by its sid.
     */
    OrgTag findByTenantSidAndCatalogIdAndTagId(long tenantSid, String catalogId, String tagId);
}
