package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

/**
 * The boxed flags can be null as well as true or false.
 */
@Data
public class TenantQueryParamVO {
    private List<String> tenantIds;
    private Boolean testTenant;
    private Boolean withTax;
}
