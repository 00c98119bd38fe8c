/*
 * Declares cascade deletion of the function and data policies bound to a user, role or org.
 */
package com.drarenor.dap.middleware.iam.support.clean;

public interface PolicyCascadeDeleteService {

    void deleteUser(long userSid);

    void deleteUser(long tenantSid, long userSid);

    void deleteRole(long tenantSid, long roleSid);

    void deleteOrg(long tenantSid, long orgSid);
}
