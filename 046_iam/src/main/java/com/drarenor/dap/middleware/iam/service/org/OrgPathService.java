package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgPath;

public interface OrgPathService {

    /**
     * The uri (ids) and urn (names) of an organization: its parent's followed by its own label and name,
     * or for a top organization drn:iam:org with its catalog and aspect.
     */
    OrgPath getOrgPath(long orgCatalogSid, long orgAspectSid, long parentSid, String label, String name);
}
