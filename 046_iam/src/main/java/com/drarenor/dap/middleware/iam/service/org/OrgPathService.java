package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgPath;

public interface OrgPathService {

    /**
     * The uri (ids) and urn (names) of an organization: its parent's followed by its own label and name,
     * or for a top organization its catalog and aspect (the uri under drn:iam:org).
     */
    OrgPath getOrgPath(long orgCatalogSid, long orgAspectSid, long parentSid, String label, String name);
}
