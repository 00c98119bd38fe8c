/*
 * Drops both the cached UserInTenant record and the user's cached menu permissions after
 * UserInTenantCrudService removes, disables, enables or updates a user's tenant membership. The
 * first three advices get the tenant and user sids bound from the method arguments. The update
 * advice wraps the call and reads them from the entity passed in. In every path the Redis entry
 * key is deleted first, and then RefreshCacheService clears the permissions.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 当租户下移除用户/禁用/启用时, 清除用户缓存菜单信息
 *
 */
@Aspect
@Component
public class RefreshUserInTenant {

	@Autowired
	private RefreshCacheService refreshCacheService;

	@Autowired
	private UserInTenantCrudService userInTenantCrudService;

	@AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService.deleteByUnionKey(long,long))"
			+ "&& args(tenantSid, userSid)", argNames = "tenantSid,userSid")
	public void refreshCreate(long tenantSid, long userSid) {
		// Tenant 3 and user 9 give the key dap:entity:userintenant:3:9, with the tenant first.
		RedisUtils.delete(String.format("dap:entity:userintenant:%s:%s", tenantSid, userSid));
		refreshCacheService.deletePermissionByUserAndTenant(userSid, tenantSid);
	}

	@AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService.disable(long,long))"
			+ "&& args(tenantSid, userSid)", argNames = "tenantSid,userSid")
	public void refreshDisable(long tenantSid, long userSid) {
		// 直接删除缓存的userInTenant对象
		RedisUtils.delete(String.format("dap:entity:userintenant:%s:%s", tenantSid, userSid));
		refreshCacheService.deletePermissionByUserAndTenant(userSid, tenantSid);
	}

	@AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService.enable(long,long))"
			+ "&& args(tenantSid, userSid)", argNames = "tenantSid,userSid")
	public void refreshEnable(long tenantSid, long userSid) {
		RedisUtils.delete(String.format("dap:entity:userintenant:%s:%s", tenantSid, userSid));
		refreshCacheService.deletePermissionByUserAndTenant(userSid, tenantSid);
	}

	@Around(value = "execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService)")
	public Object refreshStatus(ProceedingJoinPoint joinPoint) throws Throwable {

		// The argument is read before proceeding; if the update throws, proceed rethrows and no
		// cache is cleared.
		UserInTenant userInTenant = (UserInTenant) joinPoint.getArgs()[0];
		Object result = joinPoint.proceed();
		// A null entity gives no sids to clear, so only the result is returned.
		if(null != userInTenant) {
			// 直接删除缓存的userInTenant对象
			RedisUtils.delete(String.format("dap:entity:userintenant:%s:%s", userInTenant.getTenantSid(), userInTenant.getUserSid()));
			refreshCacheService.deletePermissionByUserAndTenant(userInTenant.getUserSid(), userInTenant.getTenantSid());
		}
		// The update's own result passes through to the caller unchanged.
		return result;
	}
}
