/*
 * Declares removal of the cached action-tenant entry for one app sid.
 */
package com.drarenor.dap.middleware.iam.support.clean;

public interface ActionTenantCacheDeleteService {

    void deleteBySysSid(long sysSid);
}
