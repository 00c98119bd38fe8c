package com.drarenor.dap.middleware.iam.service.tenant;

public interface TenantCancelService {

    /**
     * Takes both the tenant sid and the sid of the user doing the cancel.
     */
    void cancelTenant(long tenantSid, long userSid);
}
