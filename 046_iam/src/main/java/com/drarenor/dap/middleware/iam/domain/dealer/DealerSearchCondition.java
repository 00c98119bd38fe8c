package com.drarenor.dap.middleware.iam.domain.dealer;

import lombok.Data;

@Data
public class DealerSearchCondition {
    /**
     * part of the tenant's id, name or customer id
     */
    private String tenantContent;
    /**
     * status is boxed so that it can be left null.
     */
    private Integer status;
}
