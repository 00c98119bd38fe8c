package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgCatalogCascadeVO;

import java.util.List;

/**
 * The query side of catalogs, kept apart from OrgCatalogCrudService.
 */
public interface OrgCatalogQueryService {

    /**
     * The tenant's organization catalogs with their aspects and types.
     */
    List<OrgCatalogCascadeVO> getOrgCatalogCascades(long tenantSid);
}
