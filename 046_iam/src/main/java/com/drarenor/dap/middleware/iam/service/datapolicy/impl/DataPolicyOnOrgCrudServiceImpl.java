/*
 * Manages the link rows that tie a data policy to an org. It reuses the generic union-key base
 * manager with DataPolicyOnOrgRepository. CopyDataPolicyServiceImpl creates one such row for each
 * copied policy and target org.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnOrgRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnOrgCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Data Policy On Org Crud Service Implement
 */
@Service
public class DataPolicyOnOrgCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<DataPolicyOnOrg> implements DataPolicyOnOrgCrudService  {
	
	@Autowired
	DataPolicyOnOrgRepository dataPolicyOnOrgRepository;

	/**
	 * Identifies a row by the pair orgSid and policySid. These names are plain strings, so the
	 * compiler does not catch a rename of those entity fields here.
	 */
	protected 
    UnionKey createUnionKey() {		
        return UnionKey.create()
        		.apply(DataPolicyOnOrg.class)
        		.add("orgSid")
        		.add("policySid");
	}
	
	@Override
	protected BaseEntityRepository getRepository() {
		return dataPolicyOnOrgRepository;
	}
}
