package com.drarenor.dap.middleware.iam.service.org;

public interface EnableOrgTypeService {

    /**
     * Both calls fail when the type does not belong to the tenant.
     */
    void enable(long tenantSid, long orgTypeSid);

    /**
     * Refused while an organization of the type is still enabled.
     */
    void disable(long tenantSid, long orgTypeSid);
}
