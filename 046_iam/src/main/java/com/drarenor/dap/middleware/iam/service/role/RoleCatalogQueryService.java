package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogQueryResuleVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogResultVO;

import java.util.List;

public interface RoleCatalogQueryService {

    /**
     * One entry per catalog of the tenant, with its comma-separated fields also split into lists.
     */
    List<RoleCatalogQueryResuleVO> getByTenantSid(long tenantSid);

    /**
     * The tenant's role catalogs and its roles.
     */
    RoleCatalogResultVO getRoleCatalogResultVO(long tenantSid);
}
