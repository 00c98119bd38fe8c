/*
 * Finds saved CardInfo rows, either by id and type or by the owner's user-tenant sid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.CardInfo;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface CardInfoRepository extends BaseEntityRepository<CardInfo, Long> {

	/**
	 * Returns a list because id and type together are not treated as unique.
	 */
	List<CardInfo> findByIdAndType(String id,String type);

	/**
	 * 用devUserTenantSid去查找已加入的所有的保存的card
	 */
	List<CardInfo> findByUserTenantSid(long devUserTenantSid);

}
