package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgTypePath;

public interface OrgTypePathService {

    /**
     * The uri (ids) and urn (names) of a type: its parent type's, or at the top its catalog's,
     * followed by its own.
     */
    OrgTypePath getOrgTypePath(long tenantSid, long parentSid, long orgCatalogSid, String id, String name);
}
