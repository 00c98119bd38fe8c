/*
 * Keeps users' cached menu permissions in step with user-to-org links by advising
 * UserInOrgCrudService. After a create or saveAll returns, and before either delete method runs,
 * each advice works out the affected user sids and one org sid. Every path funnels into
 * deleteByUserAndOrg, which resolves that org through CacheMapper and asks RefreshCacheService to
 * drop those users' permissions in the org's tenant. Nothing is cleared when the org lookup
 * returns null.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 当发生组织和用户关联关系变更时, 清除用户缓存菜单信息
 */
@Aspect
@Component
public class RefreshUserInOrg {

    @Autowired
    private CacheMapper cacheMapper;

    @Autowired
    private RefreshCacheService refreshCacheService;

    /**
     *  create(..) 方法的切入点（第一个参数是创建的userInOrg对象）
     *  添加后清除菜单缓存
     * */
    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..)) " +
                "&& target(com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService)" )
    public void refreshCreate(JoinPoint joinPoint) {
        // The first argument is the link that was just created; its user sid is wrapped as a
        // one-element list so it fits the shared helper.
        UserInOrg userInOrg = (UserInOrg) joinPoint.getArgs()[0];
        deleteByUserAndOrg(userInOrg.getOrgSid(), Collections.singletonList(userInOrg.getUserSid()));
    }

    /**
     *  saveAll(List) 方法的切入点（参数是userInOrg对象的集合）
     *  添加后清除菜单缓存
     * */
    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.saveAll(java.util.List)) " +
            "&& target(com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService)" )
    public void refreshCreateAll(JoinPoint joinPoint) {
        List<UserInOrg> list = (List<UserInOrg>) joinPoint.getArgs()[0];
        // An empty or null list means nothing was saved, and list.get(0) below would fail on it.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        // The tenant comes only from the first entry's org, so the batch is expected to share one
        // org; user sids are de-duplicated, e.g. users 5, 5, 7 become [5, 7].
        deleteByUserAndOrg(list.get(0).getOrgSid(), list.stream().map(UserInOrg::getUserSid).distinct().collect(Collectors.toList()));
    }

    /**
     * 拦截 deleteByUnionKey 方法，在删除前清除菜单缓存
     *  args(userSid, orgSid) 匹配参数
     * */
    @Before(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService.deleteByUnionKey(long,long))" +
            "&& args(userSid, orgSid)", argNames = "userSid,orgSid")
    public void refreshUpdate(long userSid, long orgSid) {
        // Runs before the delete, so the cache is cleared even if the delete then fails; the bound
        // args follow the method's parameter order, user sid first.
        deleteByUserAndOrg(orgSid, Collections.singletonList(userSid));
    }

    /**
     * 拦截 deleteByUserSidAndOrgSidIn 方法
     * @param orgSids 是一个集合
     * */
    @Before(value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService.deleteByUserSidAndOrgSidIn(long, java.util.List))" +
            "&& args(userSid, orgSids)", argNames = "userSid,orgSids")
    public void refreshUpdate(long userSid, List<Long> orgSids) {
        if(CollectionUtils.isEmpty(orgSids)){
            return;
        }
        // Only the first org sid is looked up, so every org in the list is treated as belonging to
        // that org's tenant.
        deleteByUserAndOrg(orgSids.get(0), Collections.singletonList(userSid));
    }

    /**
     * 清除用户的菜单缓存
     * */
    private void deleteByUserAndOrg(Long orgSids, List<Long> userSid) {
        // The first parameter is a single org sid and the second is the user sids; a null result
        // from the lookup skips the clear.
        Org org = cacheMapper.findOrgUriByOrgSid(orgSids);
        if(org != null) {
            refreshCacheService.deletePermissionByUserAndTenant(userSid, org.getTenantSid());
        }
    }
}
