package com.drarenor.dap.middleware.boss.domain;

import java.util.List;

import lombok.Data;

/**
 * 租户参数
 */
@Data
public class TenantParameterVO {

    private List<String> tenantIds;

    /**
     * Customer id the tenant query filters by, next to the tenant ids.
     */
    private String customerId;
}
