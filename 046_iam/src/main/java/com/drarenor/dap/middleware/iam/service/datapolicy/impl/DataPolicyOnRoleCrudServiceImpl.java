/*
 * Manages the link rows that tie a data policy to a role. It reuses the generic union-key base
 * manager with DataPolicyOnRoleRepository. CopyDataPolicyServiceImpl creates one such row for each
 * copied policy and target role.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnRoleRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnRoleCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Data Policy On Role Crud Service Implement
 */
@Service
public class DataPolicyOnRoleCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<DataPolicyOnRole> implements DataPolicyOnRoleCrudService  {
	
	@Autowired
	DataPolicyOnRoleRepository dataPolicyOnRoleRepository;

	/**
	 * Identifies a row by the pair roleSid and policySid. These names are plain strings, so the
	 * compiler does not catch a rename of those entity fields here.
	 */
	protected 
    UnionKey createUnionKey() {
        UnionKey unionKey = UnionKey.create()
        		.apply(DataPolicyOnRole.class)
        		.add("roleSid")
        		.add("policySid");
        return unionKey;
	}
	
	@Override
	protected BaseEntityRepository getRepository() {
		return dataPolicyOnRoleRepository;
	}
}
