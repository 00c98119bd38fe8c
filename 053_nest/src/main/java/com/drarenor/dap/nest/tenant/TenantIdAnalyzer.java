/*
 * Contract for turning an auth token into its tenant id.
 */
package com.drarenor.dap.nest.tenant;

public interface TenantIdAnalyzer {
    String tokenAnalyzeTenantId(String token);
}
