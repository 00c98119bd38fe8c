package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Data Policy On Org Crud Service
 */
public interface DataPolicyOnOrgCrudService extends EntityWithUnionKeyManagerService<DataPolicyOnOrg> {
	
}
