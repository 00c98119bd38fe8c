package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Data Policy On User Crud Service
 */
public interface DataPolicyOnUserCrudService extends EntityWithUnionKeyManagerService<DataPolicyOnUser> {
	
}
