package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Data Policy Schema Service
 */
public interface DataPolicySchemaCrudService extends EntityManagerService<DataPolicySchema> {
	
	/**
	 * 根據ActionId與TableId找到對應的DataPolicySchema
	 * @param actionId
	 * @param tableId
	 * @return DataPolicySchema
	 */
	public DataPolicySchema findByActionIdAndTableId(final String actionId, final String tableId);
	
}
