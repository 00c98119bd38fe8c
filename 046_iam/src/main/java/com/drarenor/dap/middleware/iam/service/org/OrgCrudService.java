package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * Organizations; the union key is (tenantSid, orgAspectSid, id, parentSid).
 */
public interface OrgCrudService extends EntityWithUnionKeyManagerService<Org> {

    /**
     * Returns a list because the union key lets the same id repeat under another aspect or parent.
     */
    List<Org> findByTenantSidAndId(long tenantSid, String id);

    boolean existsByTenantSidAndId(long tenantSid, String id);

    /**
     * Direct children only; a parent sid of 0 gives the top organizations.
     */
    List<Org> findByParentSid(long tenantSid, long parentSid);

    /**
     * 0 when no organization of the tenant has the uri.
     */
    long getOrgSidByUri(long tenantSid, String uri);

    /**
     * Deletes the organization with the organizations below it and everything that refers to them.
     */
    void deleteOrgBySid(long orgSid);
}
