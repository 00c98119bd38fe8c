/*
 * A Spring service that gives DataPolicyRepository to the generic tenant-aware base manager, which
 * supplies the CRUD operations. CopyDataPolicyServiceImpl uses the long returned by its create as
 * the new policy's sid.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.repository.DataPolicyRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityWithTenantRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithTenantManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Data Policy Crud Service Implement
 */
@Service
public class DataPolicyCrudServiceImpl extends BaseEntityWithTenantManagerService<DataPolicy> implements DataPolicyCrudService  {
	
	@Autowired
	DataPolicyRepository dataPolicyRepository;
	
	/**
	 * The base class runs its operations against the repository returned here.
	 */
	@Override
	protected BaseEntityWithTenantRepository getRepository() {
		return dataPolicyRepository;
	}
}
