package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.Tenant;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

/**
 * Tenant CRUD through the id-keyed manager service. It adds no methods of its own.
 */
public interface TenantCrudService extends EntityWithIdManagerService<Tenant> {
}
