package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;
import lombok.Data;

/**
 * Selects tenants by a list of string ids.
 */
@Data
public class TenantQueryCondition {
    private List<String> tenantIds;
}
