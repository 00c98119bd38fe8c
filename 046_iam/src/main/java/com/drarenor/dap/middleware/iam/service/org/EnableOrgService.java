package com.drarenor.dap.middleware.iam.service.org;

public interface EnableOrgService {

    /**
     * Makes no check on parents or children before enabling.
     */
    void enable(long orgSid);

    /**
     * Refused while an organization below it is still enabled.
     */
    void disable(long orgSid);

    /**
     * Disables the organization with every organization below it.
     */
    void forceDisable(long orgSid);
}
