/*
 * Clears cached menu permissions whenever user-to-role links change. It advises
 * UserInRoleCrudService's create, saveAll, insertAll, update, updateStatus and both delete
 * methods, plus AssociationRepository.save. Every advice runs only after the intercepted call
 * returns normally, so a write that throws leaves the cache untouched. Each advice derives the
 * affected user sids and a tenant sid, then hands them to
 * RefreshCacheService.deletePermissionByUserAndTenant. The tenant comes straight from the
 * Association rows or from a method argument, with no org lookup.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.repository.AssociationRepository;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 当发生角色和用户关联关系变更时, 清除用户缓存菜单信息
 */
@Aspect
@Component
public class RefreshUserInRole {

    @Autowired
    private RefreshCacheService refreshCacheService;

    /**
     * Used only by the updateStatus advice, whose arguments carry association sids rather than
     * user sids.
     */
    @Autowired
    private AssociationRepository associationRepository;

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..)) && "
            + "target(com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService)")
    public void refreshCreate(JoinPoint joinPoint) {
        // The first argument is the created association; its own user and tenant sids pick the
        // permissions to clear.
        Association userInRole = (Association) joinPoint.getArgs()[0];
        refreshCacheService.deletePermissionByUserAndTenant(userInRole.getUserSid(), userInRole.getTenantSid());
    }

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.saveAll(java.util.List)) && "
            + "target(com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService)")
    public void refreshCreateAll(JoinPoint joinPoint) {
        List<Association> list = (List<Association>) joinPoint.getArgs()[0];
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        // The tenant is taken from the first entry, so the batch is expected to share one tenant;
        // user sids are de-duplicated before clearing.
        refreshCacheService.deletePermissionByUserAndTenant(list.stream().map(Association::getUserSid).distinct().collect(Collectors.toList()),list.get(0).getTenantSid());
    }

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.insertAll(java.util.List)) && "
            + "target(com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService)")
    public void refreshInsertAll(JoinPoint joinPoint) {
        List<Association> associations = (List<Association>) joinPoint.getArgs()[0];
        if(CollectionUtils.isEmpty(associations)){
            return;
        }
        // Same as saveAll, but user sids are passed without de-duplication, so a user linked to
        // several roles appears more than once.
        refreshCacheService.deletePermissionByUserAndTenant(associations.stream().map(Association::getUserSid).collect(Collectors.toList()),associations.get(0).getTenantSid());
    }

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..)) && "
            + "target(com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService)")
    public void refreshUpdate(JoinPoint joinPoint) {
        Association association = (Association) joinPoint.getArgs()[0];
        refreshCacheService.deletePermissionByUserAndTenant(association.getUserSid(), association.getTenantSid());
    }

    @AfterReturning("execution(public * com.drarenor.dap.middleware.repository.BaseEntityRepository.save(..)) && "
            + "target(com.drarenor.dap.middleware.iam.repository.AssociationRepository)")
    public void refreshSave(JoinPoint joinPoint) {
        // Matches save calls on AssociationRepository from any caller, not only calls made from
        // UserInRoleCrudService.
        Association association = (Association) joinPoint.getArgs()[0];
        refreshCacheService.deletePermissionByUserAndTenant(association.getUserSid(), association.getTenantSid());
    }

    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService.updateStatus(..))"
            + "&& args(tenantSid, status, sids)", argNames = "tenantSid, status, sids")
    public void refreshUpdate(long tenantSid, boolean status, List<Long> sids) {
        // The status change passes only association sids and the tenant, so the rows are reloaded
        // after the update to learn which users they belong to; sids that match no row add
        // nothing, and an empty result skips the clear.
        List<Association> associations = associationRepository.findBySidIn(sids);
        if(CollectionUtils.isEmpty(associations)){
            return;
        }
        // The tenant comes from the method argument, not from the reloaded rows.
        refreshCacheService.deletePermissionByUserAndTenant(associations.stream().map(Association::getUserSid).collect(Collectors.toList()), tenantSid);
    }

    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService.deleteByUnionKey(long,long,long))"
            + "&& args(tenantSid, userSid, roleSid)", argNames = "tenantSid,userSid,roleSid")
    public void refreshDelete(long tenantSid, long userSid, long roleSid) {
        // The role sid is not needed because clearing works per user and tenant; this runs only
        // after the delete has returned.
        refreshCacheService.deletePermissionByUserAndTenant(userSid, tenantSid);
    }

    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService.deleteByUnionKeyRoleSids(long,long,java.util.Collection))"
            + "&& args(tenantSid, userSid, roleSids)", argNames = "tenantSid,userSid,roleSids")
    public void refreshDelete(long tenantSid, long userSid, Collection<Long> roleSids) {
        // All the removed roles belong to one user, so a single clear covers every role sid in the
        // collection.
        refreshCacheService.deletePermissionByUserAndTenant(userSid, tenantSid);
    }
}
