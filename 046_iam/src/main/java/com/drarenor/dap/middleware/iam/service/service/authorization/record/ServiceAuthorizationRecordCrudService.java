/*
 * Declares the CRUD service type for service authorization records by reusing the generic
 * EntityManagerService contract for that entity.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.record;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface ServiceAuthorizationRecordCrudService extends EntityManagerService<ServiceAuthorizationRecord> {
}
