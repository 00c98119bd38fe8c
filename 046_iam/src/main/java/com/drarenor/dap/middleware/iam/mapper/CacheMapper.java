/*
 * MyBatis lookups that translate between numeric sids and string ids for tenants, systems, users
 * and roles. They also collect the ids linked to a role, an organisation or a tenant. Each method
 * is one independent query. Single-value methods yield null when no row matches, and list methods
 * yield an empty list.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CacheMapper {

	Org findOrgUriByOrgSid(@Param("orgSid") long orgSid);

	List<Long> findOrgSidsByOrgUriAndTenantSid(@Param("orgUri") String orgUri,
											   @Param("tenantSid") long tenantSid);

	List<Long> findRoleSidsByOrgUriAndTenantSid(@Param("orgUri") String orgUri,
												@Param("tenantSid") long tenantSid);

	Sys findSysBySysId(@Param("sysId") String sysId);

	/**
	 * Takes a system id string and returns one. A null result means no row matched, which lets a
	 * caller use it as an existence check.
	 */
	String findSysIdBySysId(@Param("sysId") String sysId);

	String findSysIdBySysSid(@Param("sysSid") long sysSid);

	List<String> findSysIdsByRoleSidAndTenantSid(@Param("roleSid") long roleSid,
												 @Param("tenantSid") long tenantSid);

	List<String> findSysIdsByOrgSid(@Param("orgSid") long orgSid,
									@Param("tenantSid") long tenantSid);

	List<String> findSysIdsByTenantSid(@Param("tenantSid") long tenantSid);

	String findTenantIdByTenantSid(@Param("tenantSid") long tenantSid);

	Tenant findTenantByTenantSid(@Param("tenantSid") long tenantSid);

	String findUserIdByUserSid(@Param("userSid") long userSid);

	String findUserNameByUserSid(@Param("userSid") long userSid);

	/**
	 * Same id-in, id-out shape as findSysIdBySysId, but for users.
	 */
	String findUserIdByUserId(@Param("userId") String userId);

	List<String> findUserIdsByRoleSid(@Param("roleSid") long roleSid);

	List<String> findUserIdsByRoleSidAndTenantSid(@Param("roleSid") long roleSid,
												  @Param("tenantSid") long tenantSid);

	List<String> findUserIdsByRoleSidsAndTenantSid(@Param("roleSids") List<Long> roleSids,
												   @Param("tenantSid") long tenantSid);

	List<String> findUserIdsByOrgSids(@Param("orgSids") List<Long> orgSids);

	List<String> findUserIdsByTenantSid(@Param("tenantSid") long tenantSid);

	List<String> findUserIdsByRoleId(@Param("tenantSid") long tenantSid,
                                     @Param("roleId") String roleId);

	List<String> findUserIdInUserSids(@Param("userSids") List<Long> userSids);

	/**
	 * Despite the name, it returns a whole Role row for the sid. Its single unannotated parameter
	 * is bound by MyBatis under whatever name the statement uses.
	 */
	Role findTenantSidByRoleSid(long roleSid);
}
