package com.drarenor.dap.middleware.iam.domain.org;

import lombok.Data;

/**
 * An organization type as the type queries answer it.
 */
@Data
public class OrgTypeResultVO {
    private long sid;
    private String id;
    private String name;
    /**
     * All sids are primitive and read 0 when unset; disabled reads false.
     */
    private long parentSid;
    private long orgCatalogSid;
    private String uri;
    private String urn;
    private boolean disabled;
}
