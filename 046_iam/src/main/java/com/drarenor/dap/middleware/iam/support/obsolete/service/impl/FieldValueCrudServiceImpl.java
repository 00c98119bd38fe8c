/*
 * Provides create, read, update and delete access to FieldValue records whose composite key is
 * targetSid plus key. It hands the inherited manager both that key and its repository, and adds a
 * lookup returning every value stored for one target.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.iam.support.obsolete.repository.FieldValueRepository;
import com.drarenor.dap.middleware.iam.support.obsolete.service.FieldValueCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FieldValueCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<FieldValue> implements FieldValueCrudService{
	
	@Autowired
	private FieldValueRepository fieldValueRepository;

	/**
	 * Builds the composite key over FieldValue's targetSid and key fields, added in that order.
	 */
	protected UnionKey createUnionKey() {
		final UnionKey unionKey = UnionKey.create().apply(FieldValue.class)
				.add("targetSid").add("key");
		return unionKey;
	}
	
	@Override
	protected BaseEntityRepository getRepository() {
		return fieldValueRepository;
	}

	@Override
	public List<FieldValue> findByTargetSid(long targetSid) {
		return fieldValueRepository.findByTargetSid(targetSid);
	}
	
}
