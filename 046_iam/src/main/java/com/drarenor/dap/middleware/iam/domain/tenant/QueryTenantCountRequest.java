package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class QueryTenantCountRequest {
    /**
     * Tenants may be given by id, by sid, or both.
     */
    private List<String> tenantIds;
    private List<Long> tenantSids;
}
