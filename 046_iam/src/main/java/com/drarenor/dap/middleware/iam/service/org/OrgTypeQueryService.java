package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgTypeCascade;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeResultVO;

import java.util.List;

public interface OrgTypeQueryService {

    /**
     * The types of one catalog as flat results, without the cascade that getCascadeType builds.
     */
    List<OrgTypeResultVO> findOrgTypeInOrgCatalog(long orgCatalogSid);

    /**
     * The type and all types below it in the catalog; with type sid 0 every type of the catalog.
     */
    OrgTypeCascade getCascadeType(long orgCatalogSid, long orgTypeSid);
}
