/*
 * Lets callers read an action sid from any implementing type in the same way.
 */
package com.drarenor.dap.middleware.iam.domain.app;

public interface TenantActionFilterable {
    Long getActionSid();
}
