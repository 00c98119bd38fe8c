/*
 * Declares removal of one app's cached tree key; the implementation treats tenantSid 0 as no
 * tenant.
 */
package com.drarenor.dap.middleware.iam.support.clean;

public interface SysCacheDeleteService {

    void deleteTreeBySysSid(long sysSid, long tenantSid);
}
