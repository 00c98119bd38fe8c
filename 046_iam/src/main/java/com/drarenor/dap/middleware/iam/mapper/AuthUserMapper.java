/*
 * MyBatis queries that resolve user sids from roles or organisations, and emails from those sids.
 */
package com.drarenor.dap.middleware.iam.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthUserMapper {

	List<Long> findUserSidsByRoleSids(
		@Param("tenantSid") long tenantSid,
		@Param("roleSids") List<Long> roleSids
	);

	List<Long> findUserSidsByOrgSids(@Param("orgSids") List<Long> orgSids);
	
	List<String> findUsersEmail(@Param("userSids") List<Long> userSids);

	/**
	 * Returns null when no row matches, so unboxing the result straight to long would throw.
	 */
	Long findSuperadmin(@Param("tenantSid") long tenantSid);
}
