/*
 * A Spring service for data policy schemas built on the generic BaseEntityManagerService. It adds
 * one lookup of a schema by action id and table id.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Data Policy Schema Service Implement
 */
@Service
public class DataPolicySchemaCrudServiceImpl extends BaseEntityManagerService<DataPolicySchema> implements DataPolicySchemaCrudService  {

	@Autowired
	private DataPolicySchemaRepository dataPolicySchemaRepository;
	
	/**
	 * Returns the concrete repository type, which still satisfies the base class and also exposes
	 * the custom finder used below.
	 */
	@Override
	protected DataPolicySchemaRepository getRepository() {
		return dataPolicySchemaRepository;
	}
	
	/**
	 * 根據ActionId與TableId找到對應的DataPolicySchema
	 * @param actionId
	 * @param tableId
	 * @return DataPolicySchema
	 */
	@Override
	public DataPolicySchema findByActionIdAndTableId(final String actionId, final String tableId)
	{
		// Passes both ids to the repository unchanged and makes no checks. What comes back for no
		// match or for null ids is up to the repository.
		return dataPolicySchemaRepository.findByActionIdAndTableId(actionId,tableId);
	}
}
