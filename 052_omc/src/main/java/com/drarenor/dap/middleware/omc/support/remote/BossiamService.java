package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.TenantVO;

import java.util.List;
import java.util.Map;

/**
 * BOSS's tenant queries.
 */
public interface BossiamService {

    /**
     * The tenants matching the query parameters (e.g. customerId).
     */
    List<TenantVO> getBossTenants(Map<String, String> params);

    /**
     * The tenants of the ids, with their team.
     */
    List<TenantVO> getBossTenantsSimple(List<String> tenantIds);
}
