/*
 * Manages the link rows that tie a data policy to a user. It follows the same union-key base
 * manager pattern as the org and role link services, backed by DataPolicyOnUserRepository.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnUserRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnUserCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Data Policy On User Crud Service Implement
 */
@Service
public class DataPolicyOnUserCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<DataPolicyOnUser> implements DataPolicyOnUserCrudService  {
	
	@Autowired
	DataPolicyOnUserRepository dataPolicyOnUserRepository;

	/**
	 * Identifies a row by the pair userSid and policySid. These names are plain strings, so the
	 * compiler does not catch a rename of those entity fields here.
	 */
	protected 
    UnionKey createUnionKey() {
        UnionKey unionKey = UnionKey.create()
        		.apply(DataPolicyOnUser.class)
        		.add("userSid")
        		.add("policySid");
        return unionKey;
	}
	
	@Override
	protected BaseEntityRepository getRepository() {
		return dataPolicyOnUserRepository;
	}
}
