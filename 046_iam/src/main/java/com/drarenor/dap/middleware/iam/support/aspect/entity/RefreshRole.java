/*
 * Drops a tenant's permission cache when one of its roles is updated or deleted through the role
 * CRUD service. On update the tenant comes from the incoming role; on delete it is resolved from
 * the role sid through the cache mapper. Both clears run as before-advice, ahead of the write.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshRole {

	@Autowired
	private CacheMapper cacheMapper;

	@Autowired
	private RefreshCacheService refreshCacheService;

	@Autowired
	private RemoteLMCService remoteLMCService;

	/**
	 * Being before-advice, the tenant's cache is cleared even if the update then fails, and the
	 * tenant sid is read from the incoming role rather than the stored one.
	 */
	@Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.role.RoleCrudService)")
	public void refreshUpdate(JoinPoint joinPoint) {
			Role role = (Role)joinPoint.getArgs()[0];
			refreshCacheService.deletePermissionByTenant(role.getTenantSid());
	}

	@Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.deleteById(long))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.role.RoleCrudService)"
			+ "&& args(sid)")
	public void refreshDelete(long sid) {
			// Looked up before the delete so the role still exists; a null result skips the cache
			// clear.
			Role role = cacheMapper.findTenantSidByRoleSid(sid);
			if (role != null) {
					refreshCacheService.deletePermissionByTenant(role.getTenantSid());
			}
	}

	@AfterReturning("execution(public * com.drarenor.dap.middleware.service.EntityWithPartitionManagerService.deleteBySidAndTenantSid(long,long))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.role.RoleCrudService)"
			+ "&& args(sid,tenantSid)")
	public void logDelete(long sid, long tenantSid) {
	}
}
