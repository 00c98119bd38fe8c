package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Search of a tenant's invited users.
 */
@Data
public class TenantQueryInvitedRequest {
    private String content;

    /**
     * Carries only the text across; tenantSid and type keep their defaults of 0 and false.
     */
    public TenantQueryInvitedCondition toCondition() {
        TenantQueryInvitedCondition condition = new TenantQueryInvitedCondition();
        condition.setContent(content);
        return condition;
    }
}
