/*
 * Removes the cached entry for a sys, keyed by its id string rather than its sid, when the sys
 * CRUD service creates or updates one.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.Sys;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshSys {

	/**
	 * Runs only after a successful update; an update that throws leaves the entry in place.
	 */
	@AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.sys.SysCrudService)")
	public void refreshUpdate(JoinPoint joinPoint) {
		Sys sys = (Sys)joinPoint.getArgs()[0];
		// For id "abc" the key is "dap:entity:sys:abc".
		String redisKey = String.format("dap:entity:sys:%s", sys.getId());
		RedisUtils.delete(redisKey);
	}

	/**
	 * On create the key is removed before the insert runs, so any stale entry for the same id is
	 * gone whether or not the insert succeeds.
	 */
	@Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))"
			+ "&& target(com.drarenor.dap.middleware.iam.service.sys.SysCrudService)")
	public void refreshCreate(JoinPoint joinPoint) {
		Sys sys = (Sys)joinPoint.getArgs()[0];
		String redisKey = String.format("dap:entity:sys:%s", sys.getId());
		RedisUtils.delete(redisKey);
	}
}
