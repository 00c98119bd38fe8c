package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * data-statement crud service
 */
public interface DataStatementCrudService extends EntityWithUnionKeyManagerService<DataStatement> {
	
}
