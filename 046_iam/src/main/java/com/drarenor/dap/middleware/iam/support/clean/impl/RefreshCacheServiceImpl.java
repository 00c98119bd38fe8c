/*
 * Clears Redis permission caches when apps, tenants, users, policies or actions change, and
 * forwards tenant names, user names and default metadata to other services. Per-user paths turn
 * sids into string ids through CacheMapper and build keys of the form
 * iam:permission:auth:<userId>::<tenantId>::<sysId>. They hand these keys to deletePermission,
 * which also drops the matching last:modified keys. The app-wide paths instead read the members of
 * the app's Redis set and remove the members they delete. The main clearing methods log exceptions
 * rather than rethrow them.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.clean.SysCacheDeleteService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteImgService;
import com.drarenor.dap.middleware.iam.util.LanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class RefreshCacheServiceImpl implements RefreshCacheService {

    private static final Logger logger = LoggerFactory.getLogger(RefreshCacheServiceImpl.class);

    @Autowired
    private CacheMapper cacheMapper;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private RemoteImgService remoteImgService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private SysCacheDeleteService sysCacheDeleteService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    /**
     * 应用清除权限缓存
     *
     * @param sysId
     */
    @Override
    public void deletePermissionBySys(String sysId) {
        // An unknown app id does nothing. Tenant 0 targets the tenant-less tree key, and every
        // member of the app set is cleared, so every tenant's entries for the app go.
        Sys sys = this.cacheMapper.findSysBySysId(sysId);
        if (sys != null) {
            this.deletePermissionBySys(sys.getSid(), sys.getId(), 0L);
        }
    }

    /**
     * 应用清除权限缓存
     *
     * @param sysSid
     * @param sysId
     */
    @Override
    public void deletePermissionBySys(long sysSid, String sysId, long tenantSid) {
        try {
            // Runs before the set lookup, so the tree key is cleared even when the app set is
            // empty and the method returns early.
            sysCacheDeleteService.deleteTreeBySysSid(sysSid, tenantSid);

            // The app key names a Redis set whose members are the cached permission keys recorded
            // for that app.
            String appKey = CalcUser.appKey(sysId);
            SetOperations<String, Object> setOperations = RedisUtils.opsForSet();
            Set<Object> objects = setOperations.members(appKey);
            if (objects == null || objects.isEmpty()) {
                return;
            }
            List<String> allKeys = objects.stream().map(Object::toString).collect(Collectors.toList());
            //  批量删除，每次最多删除500个key
            List<List<String>> partitionKeys = ListUtils.partition(allKeys, 500);
            partitionKeys.forEach(keys -> {
                // 删除权限缓存
                this.deletePermission(keys);
                // 删除应用缓存所有用户
                setOperations.remove(appKey, keys.toArray());
            });
        } catch (Exception e) {
            // Logged with the stack trace and not rethrown, so callers cannot tell a partial clear
            // from a full one.
            logger.error("清除应用[{}]权限缓存", sysId, e);
        }
    }

    @Override
    public void deletePermissionByAction(Action action) {
        // The module links the action to its app sid; if the module is missing, nothing is
        // cleared. The action's tenant selects the tenant-scoped tree key.
        Module module = moduleCrudService.findBySid(action.getModuleSid());
        if (module != null) {
            deletePermissionBySys(module.getAppSid(), cacheMapper.findSysIdBySysSid(module.getAppSid()), action.getTenantSid());
        }
    }

    /**
     * 应用清除权限缓存
     * @param sysId
     * @param tenantId
     */
    @Override
    public void deletePermissionBySysAndTenant(String sysId, String tenantId) {
        // Without this check the suffix below would become ::null::<sysId> through string
        // concatenation.
        if (tenantId == null) {
            return;
        }
        try {
            String appKey = CalcUser.appKey(sysId);
            SetOperations<String, Object> setOperations = RedisUtils.opsForSet();
            Set<Object> objects = setOperations.members(appKey);
            if (objects == null || objects.isEmpty()) {
                return;
            }
            List<String> allKeys = objects.stream().map(Object::toString).collect(Collectors.toList());
            // Keeps only this tenant's members, assuming they follow the auth key format built
            // below. For tenant t1 and app crm, iam:permission:auth:u7::t1::crm matches and
            // ...::t2::crm does not. Unlike the app-wide clear, this leaves the tree key alone and
            // does not chunk the keys.
            List<String> keys = allKeys.stream().filter(p -> p.endsWith("::" + tenantId + "::" + sysId)).collect(Collectors.toList());
            if (!keys.isEmpty()) {
                // 删除权限缓存
                this.deletePermission(keys);
                // 删除应用缓存所有用户
                setOperations.remove(appKey, keys.toArray());
            }
        } catch (Exception e) {
            logger.error("清除应用[" + sysId + "]租户[" + tenantId + "]权限缓存", e);
        }
    }

    /**
     * 租户清除权限缓存
     *
     * @param tenantSid
     */
    @Override
    public void deletePermissionByTenant(long tenantSid) {
        // Each app is cleared app-wide through deletePermissionBySys(String), which passes tenant
        // 0, so other tenants' cached permissions for these apps are dropped too.
        List<String> sysIds = this.cacheMapper.findSysIdsByTenantSid(tenantSid);
        for (String sysId : sysIds) {
            this.deletePermissionBySys(sysId);
        }
    }

    /**
     * 用户清除权限缓存
     *
     * @param userSid
     * @param tenantSid
     */
    @Override
    public void deletePermissionByUserAndTenant(long userSid, long tenantSid) {
        try {
            String userId = this.cacheMapper.findUserIdByUserSid(userSid);
            if (userId == null) {
                return;
            }
            String tenantId = this.cacheMapper.findTenantIdByTenantSid(tenantSid);
            if (tenantId == null) {
                return;
            }
            List<String> sysIds = this.cacheMapper.findSysIdsByTenantSid(tenantSid);
            List<String> allKeys = new ArrayList<>();
            // Builds one key per app of the tenant: user u7, tenant t1 and apps crm and erp give
            // ...auth:u7::t1::crm and ...auth:u7::t1::erp. These keys are not removed from the app
            // sets.
            sysIds.forEach(sysId -> {
                allKeys.add(String.format("iam:permission:auth:%s::%s::%s", userId, tenantId, sysId));
            });
            this.deletePermission(allKeys);
        } catch (Exception e) {
            logger.error("清除用户[" + userSid + "]租户[" + tenantSid + "]权限缓存", e);
        }

    }

    @Override
    public void deletePermissionByUserAndTenant(List<Long> userSids, long tenantSid) {
        try {
            List<String> userIds = this.cacheMapper.findUserIdInUserSids(userSids);
            if (CollectionUtils.isEmpty(userIds)) {
                return;
            }
            String tenantId = this.cacheMapper.findTenantIdByTenantSid(tenantSid);
            if (tenantId == null) {
                return;
            }
            List<String> sysIds = this.cacheMapper.findSysIdsByTenantSid(tenantSid);
            List<String> allKeys = new ArrayList<>();
            // The keys form the product of users and apps: 3 users and 4 apps give 12 keys,
            // deleted in one call.
            userIds.forEach(u -> {
                sysIds.forEach(sysId -> {
                    allKeys.add(String.format("iam:permission:auth:%s::%s::%s", u, tenantId, sysId));
                });
            });
            this.deletePermission(allKeys);
        } catch (Exception e) {
            logger.error("清除用户[" + userSids.stream().map(String::valueOf).collect(Collectors.joining(",")) + "]租户[" + tenantSid + "]权限缓存", e);
        }
    }

    /**
     * 策略变更清除权限缓存
     *
     * @param tenantSid
     * @param type
     * @param targetSid
     * @param sysSid
     */
    @Override
    public void deletePermissionByPolicy(long tenantSid, String type, long targetSid, long sysSid) {
        try {
            List<String> userIds = this.getUserIds(tenantSid, type, targetSid);
            String tenantId = this.cacheMapper.findTenantIdByTenantSid(tenantSid);
            String sysId = this.cacheMapper.findSysIdBySysSid(sysSid);
            List<String> allKeys = new ArrayList<>();
            // The org case can collect a user both through an org and through a role, so
            // distinct() keeps one key per user.
            userIds.stream().distinct().forEach(userId -> allKeys.add(String.format("iam:permission:auth:%s::%s::%s", userId, tenantId, sysId)));
            this.deletePermission(allKeys);
        } catch (Exception e) {
            logger.error("策略变更清除权限缓存", e);
        }
    }

    /**
     * String.replace swaps every occurrence of auth, so the companion of
     * iam:permission:auth:u7::t1::crm is iam:permission:last:modified:u7::t1::crm; both batches
     * are deleted.
     */
    private void deletePermission(List<String> keys) {
        RedisUtils.delete(keys);
        List<String> lastModifiedKeys = keys.stream().map(p -> p.replace("auth", "last:modified")).collect(Collectors.toList());
        RedisUtils.delete(lastModifiedKeys);
    }

    /**
     * Maps a policy target to the user ids whose cached permissions it affects. The type is
     * matched as a lower-case literal, and an unknown type gives an empty list.
     */
    private List<String> getUserIds(long tenantSid, String type, long targetSid) {
        List<String> userIds = new ArrayList<>();
        if ("user".equals(type)) {
            userIds.add(this.cacheMapper.findUserIdByUserSid(targetSid));
        } else if ("role".equals(type)) {
            // A positive tenantSid limits the role's users to that tenant; 0 or less takes the
            // role's users in every tenant.
            if (tenantSid > 0) {
                userIds.addAll(this.cacheMapper.findUserIdsByRoleSidAndTenantSid(targetSid, tenantSid));
            } else {
                userIds.addAll(this.cacheMapper.findUserIdsByRoleSid(targetSid));
            }
        } else if ("org".equals(type)) {
            // Orgs and roles are found by the org's uri within the org's own tenant, and then
            // their users are collected. A missing org or blank uri adds nobody, and an empty sid
            // list skips its user query.
            Org org = this.cacheMapper.findOrgUriByOrgSid(targetSid);
            if (org != null && StringUtils.hasText(org.getUri())) {
                List<Long> orgSids = cacheMapper.findOrgSidsByOrgUriAndTenantSid(org.getUri(), org.getTenantSid());
                if (!orgSids.isEmpty()) {
                    userIds.addAll(this.cacheMapper.findUserIdsByOrgSids(orgSids));
                }
                List<Long> roleSids = this.cacheMapper.findRoleSidsByOrgUriAndTenantSid(org.getUri(), org.getTenantSid());
                if (!roleSids.isEmpty()) {
                    // Role users here are filtered by the tenantSid argument, not by the org's
                    // tenant.
                    userIds.addAll(this.cacheMapper.findUserIdsByRoleSidsAndTenantSid(roleSids, tenantSid));
                }
            }
        } else if ("tenant".equals(type)) {
            // Here targetSid is itself the tenant sid, and tenantSid is ignored.
            userIds.addAll(this.cacheMapper.findUserIdsByTenantSid(targetSid));
        }
        return userIds;
    }

    /**
     * Async. For each app it gathers every key matching the cac auth pattern built with * for the
     * first two arguments; the HashSet drops duplicates before the single delete.
     */
    @Override
    @Async
    public void deleteCacAuthBySysAsync(List<String> sysIds) {
        Set<String> deleteKeys = new HashSet<>();
        sysIds.forEach(sysId -> {
            String redisKey = LoginUser.cacAuthKey("*", "*", sysId);
            Set<String> cacKeys = RedisUtils.keys(redisKey);
            deleteKeys.addAll(cacKeys);
        });
        RedisUtils.delete(deleteKeys);
    }

    @Override
    public void deleteSysInTenant(long tenantSid, long sysSid) {
        try {
            // The two keys use different tenant forms: sysId crm, tenant id t1 and tenantSid 5
            // give dap:entity:sys:crm::t1 and dap:entity:sysintenant:crm:5.
            String tenantId = this.cacheMapper.findTenantIdByTenantSid(tenantSid);
            String sysId = this.cacheMapper.findSysIdBySysSid(sysSid);
            String redisKey = String.format("dap:entity:sys:%s::%s", sysId, tenantId);
            String redisSysInTenantKey = String.format("dap:entity:sysintenant:%s:%s", sysId, tenantSid);
            RedisUtils.delete(Arrays.asList(redisKey, redisSysInTenantKey));
        } catch (Exception e) {
            logger.error("清除租户应用关系缓存{},{}, 错误信息:{}", tenantSid, sysSid, e.getMessage());
        }

    }

    /**
     * Async: sends a map with the keys tenantSid and tenantName to RemoteImgService.
     */
    @Override
    @Async
    public void updateImgTenantNameAsync(long tenantSid, String tenantName) {
        Map<String, Object> tenantMap = new HashMap<>();
        tenantMap.put("tenantSid", tenantSid);
        tenantMap.put("tenantName", tenantName);
        remoteImgService.updateTenantInfo(tenantMap);
    }

    @Override
    @Async
    public void updateEocUserNameAsync(User user, String userToken) {
        remoteEocService.refreshUserName(user, userToken);
    }
    
    @Override
    public void updateMetadata(User user) {
        try {
            // Stores the configured country's default language as the user's basic
            // dapAcceptLanguage metadata, keyed by the user's sid. A failure is logged and
            // swallowed.
            UserMetadataVO userMetadataVO = new UserMetadataVO("basic",
                "dapAcceptLanguage",
                LanguageUtil.getDefaultLanguage(envProperties.getCountry()),
                0L,
                user.getSid());
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        } catch (Exception e) {
            logger.error("创建用户添加默认元数据[dapAcceptLanguage]", e);
        }
    }
}
