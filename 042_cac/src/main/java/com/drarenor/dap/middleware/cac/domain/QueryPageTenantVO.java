package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Filter of tenants holding a goods.
 */
@Data
public class QueryPageTenantVO {
    /**
     * The goods the tenants must hold; the tenant fields narrow the list further.
     */
    private String goodsCode;
    private String tenantId;
    private String tenantName;
}
