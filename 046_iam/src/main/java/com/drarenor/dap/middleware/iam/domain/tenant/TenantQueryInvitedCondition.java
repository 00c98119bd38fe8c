package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Search text for invited users, scoped by tenantSid, with a boolean type flag.
 */
@Data
public class TenantQueryInvitedCondition {
    private String content;
    private long tenantSid;
    private boolean type;
}
