/*
 * Refreshes user caches around user create, update and delete in the user CRUD service. Create
 * refreshes metadata for the new user once it is saved. Update compares the stored name with the
 * incoming one and, if they differ, schedules a name push through DeferredExecutionService. Update
 * and delete both drop the cached user entry keyed by sid.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.DeferredExecutionService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshUser {
    @Autowired
    private CacheMapper cacheMapper;

    @Autowired
    private RefreshCacheService refreshCacheService;

    @Autowired
    private DeferredExecutionService deferredExecutionService;

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..)) "
        + "&& target(com.drarenor.dap.middleware.iam.service.user.UserCrudService)")
    public void refreshCreate(JoinPoint joinPoint) {
      // Runs only after create returns normally, so metadata is refreshed for a user that was
      // saved.
      User user = (User)joinPoint.getArgs()[0];
      refreshCacheService.updateMetadata(user);
    }

    @Around("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
            + "&& target(com.drarenor.dap.middleware.iam.service.user.UserCrudService)")
    public Object refreshUpdate(ProceedingJoinPoint joinPoint) throws Throwable{
        User user = (User)joinPoint.getArgs()[0];
        // The old name is fetched before proceed so it holds the value from before this update
        // writes.
        String oldName = cacheMapper.findUserNameByUserSid(user.getSid());
        Object result = joinPoint.proceed();
        if (!Objects.equals(user.getName(), oldName)) {
            // 在事务提交后再执行 refreshCacheService.updateEocUserNameAsync
            deferredExecutionService.runAfterCommit(
                () -> refreshCacheService.updateEocUserNameAsync(user, UserUtils.getToken()));
        }
        // Reached only if proceed returns normally; the entry is removed whether or not the name
        // changed.
        RedisUtils.delete(String.format("dap:entity:user:%s", user.getSid()));
        return result;
    }

    @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.deleteById(long))"
            + "&& target(com.drarenor.dap.middleware.iam.service.user.UserCrudService)"
            + "&& args(sid)")
    public void refreshDelete(long sid) {
      // Before-advice, so the cached entry is removed before the delete runs, even if the delete
      // later fails.
      RedisUtils.delete(String.format("dap:entity:user:%s", sid));
    }
}
