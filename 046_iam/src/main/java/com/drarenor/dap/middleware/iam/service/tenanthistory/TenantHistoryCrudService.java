/*
 * Declares the CRUD service contract for tenant history entities, inheriting every operation from
 * EntityManagerService.
 */
package com.drarenor.dap.middleware.iam.service.tenanthistory;

import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface TenantHistoryCrudService extends EntityManagerService<TenantHistory> {

}
