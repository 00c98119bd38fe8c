package com.drarenor.dap.middleware.iam.domain.dealer;

import lombok.Data;

@Data
public class DealerQueryRequest {
    private String tenantContent;
    private Integer status;

    /**
     * Copies both filters as they are; a null status stays null in the condition.
     */
    public DealerSearchCondition toCondition() {
        DealerSearchCondition condition = new DealerSearchCondition();
        condition.setTenantContent(tenantContent);
        condition.setStatus(status);
        return condition;
    }
}
