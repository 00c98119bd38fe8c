/*
 * Aspect that clears cached user permissions after an Action is created or updated through
 * ActionCrudService. It runs only after the intercepted call returns normally, so a failed create
 * or update leaves the cache untouched. Both advices pass the submitted Action to
 * RefreshCacheService.deletePermissionByAction.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 刪除用户权限缓存
 *
 * */
@Aspect
@Component
public class RefreshAction {
    @Autowired
    private RefreshCacheService refreshCacheService;

    /**
     * Action新增操作
     */
    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))" +
            " && target(com.drarenor.dap.middleware.iam.service.app.ActionCrudService)")
    public void refreshCreate(JoinPoint joinPoint){
        // Assumes the first argument of create is an Action; any other type throws
        // ClassCastException after the create has already completed.
        Action action = (Action) joinPoint.getArgs()[0];
        refreshCacheService.deletePermissionByAction(action);
    }

    /**
     * Action修改操作
     */
    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"+
            "&& target(com.drarenor.dap.middleware.iam.service.app.ActionCrudService)")
    public void refreshUpdate(JoinPoint joinPoint){
        // Uses the argument passed in, not the method's return value, so the cache is cleared
        // using the Action's state as submitted.
        Action action = (Action) joinPoint.getArgs()[0];
        refreshCacheService.deletePermissionByAction(action);
    }

}
