/*
 * Manages Association rows that link users to roles within a tenant, through derived finds,
 * deletes and an existence check used before removing roles.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface AssociationRepository extends BaseEntityWithPartitionRepository<Association, Long> {

	/**
	 * This native query filters on the tenant of the linked role rather than on a tenantSid column
	 * of association. ?1 binds tenantSid and ?2 binds userSid, matching the order of the
	 * parameters.
	 */
	@Modifying
	@Query(value = "DELETE FROM `association` WHERE `USER_SID`= ?2 AND `ROLE_SID` IN (SELECT `sid` FROM `role` WHERE `TENANT_SID`= ?1 )", nativeQuery = true)
	void deleteAllByTenantSidAndUserSid(Long tenantSid,Long userSid);

	/**
	 * A derived delete that filters on the association's own tenantSid and loads each row before
	 * removing it.
	 */
	@Transactional
	public void deleteAllByTenantSidAndRoleSid(long tenantSid,Long roleSid);

	/**
	 * 檢查指定租戶的角色是否有被使用
	 */
	public boolean existsByTenantSidAndRoleSid(long tenantSid, long roleSid);

	@Transactional
	public void removeByTenantSidAndUserSidAndRoleSid(long tenantSid,long userSid,long roleSid);

	/**
	 * Removes every listed role of one user in one go, and an empty collection matches nothing.
	 */
	@Transactional
	public void removeByTenantSidAndUserSidAndRoleSidIn(Long tenantSid,Long userSid,Collection<Long> roles);

	/**
	 * Returns null if the user does not hold that role.
	 */
	public Association findByTenantSidAndUserSidAndRoleSid(long tenantSid,long userSid, long roleSid);

	public List<Association> findByTenantSidAndRoleSid(long tenantSid,long roleSid);

	public List<Association> findByTenantSidAndUserSidInAndRoleSid(long tenantSid, List<Long> userSID, long roleSid);

	public List<Association> findBySidIn(List<Long> sids);
}
