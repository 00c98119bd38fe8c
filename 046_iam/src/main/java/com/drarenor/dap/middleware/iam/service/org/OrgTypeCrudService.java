package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * Organization types; the union key is (tenantSid, orgCatalogSid, id).
 */
public interface OrgTypeCrudService extends EntityWithUnionKeyManagerService<OrgType> {

    /**
     * Every type of the tenant, across all its catalogs.
     */
    List<OrgType> findByTenantSid(long tenantSid);
}
