package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * The apps a tenant has bought; the union key is (tenantSid, sysSid).
 */
public interface SysInTenantCrudService extends EntityWithUnionKeyManagerService<SysInTenant> {

    /**
     * All tenant rows holding the given app.
     */
    List<SysInTenant> findBySysSid(long sysSid);

    /**
     * The same for several apps at once.
     */
    List<SysInTenant> findBySysSidIn(List<Long> sysSids);
}
