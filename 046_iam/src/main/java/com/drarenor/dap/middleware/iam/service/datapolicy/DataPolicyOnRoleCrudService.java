package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Data Policy On Role Crud Service
 */
public interface DataPolicyOnRoleCrudService extends EntityWithUnionKeyManagerService<DataPolicyOnRole> {
	
}
