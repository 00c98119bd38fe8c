/*
 * Declares MyBatis access to per-tenant metadata values: reads by tenant sids or tenant ids with a
 * column sid, a query returning tenant sids, and a batch insert that updates rows on duplicate
 * keys.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.MetadataOfTenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TenantMetadataMapper {

	List<TenantMetadata> findMetadatasByTenantSidsAndColumnSid(@Param("tenantSids") List<Long> tenantSids, @Param("columnSid") long columnSid);

	/**
	 * An unannotated pair of arguments, reached by position unless parameter names are compiled
	 * in.
	 */
	List<MetadataOfTenant> findByTenantIdsAndColumnSid(List<String> tenantIds, long columnSid);

	List<Long> findTenantSidMissingLanguage();

	/**
	 * A lone List argument, exposed to the statement under MyBatis's collection names.
	 */
	void insertMetadataOnDupUpdate(List<TenantMetadata> metadatas);

	List<MetadataOfTenant> findByTenantIds(@Param("tenantIds") List<String> tenantIds);
}
