package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.service.EntityWithTenantManagerService;

/**
 * Data Policy Crud Service
 */
public interface DataPolicyCrudService extends EntityWithTenantManagerService<DataPolicy> {
	
}
