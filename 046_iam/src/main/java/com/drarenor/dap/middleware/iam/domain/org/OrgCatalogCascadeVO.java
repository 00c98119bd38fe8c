package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgType;

import java.util.List;

import lombok.Data;

/**
 * An org catalog with its aspects and org types.
 */
@Data
public class OrgCatalogCascadeVO {
    private long sid;
    private String id;
    private String name;
    /**
     * Holds entities directly rather than view objects, so any entity field is exposed as is.
     */
    private List<OrgAspect> orgAspects;
    private List<OrgType> orgTypes;
}
