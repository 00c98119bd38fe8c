/*
 * Evicts single RAM cache entries, with one public method per cache kind. Each method builds a key
 * with CacheKeyBuilder from the running application name in DapEnv plus its arguments. It then
 * passes the key and its LocalCacheType to delete. That method removes the key from Redis and,
 * when DapEnv's RAM cache flag is on, publishes an eviction event carrying the key and type.
 */
package com.drarenor.dap.middle.ram.service.core.impl;

import com.drarenor.dap.middle.ram.service.core.RamCachePurgeService;
import com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder;
import com.drarenor.dap.middle.ram.support.cache.CachePurgePublisherService;
import com.drarenor.dap.middle.ram.support.cache.LocalCacheType;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DapEnv;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RamCachePurgeServiceImpl implements RamCachePurgeService {

    @Autowired
    private DapEnv dapEnv;

    /**
     * This bean is optional, but delete calls it whenever isRamCache() is true, so the flag and
     * the bean must be enabled together.
     */
    @Autowired(required = false)
    private CachePurgePublisherService cachePurgePublisherService;

    private void delete(String cacheKey, LocalCacheType cacheType) {
        // Redis is cleared first, so the shared entry is already gone by the time the eviction
        // event is published.
        RedisUtils.delete(cacheKey);

        if (dapEnv.isRamCache()) {
            // 缓存 消息通知
            cachePurgePublisherService.publishCacheEvict(cacheKey, cacheType);
        }
    }

    @Override
    public void deletePolicyByTargetId(String app, String targetType, String targetId) {
        // The first key part is this service's own app name, and the second is the app whose
        // grants are being purged.
        String key = CacheKeyBuilder.getPolicyByTargetId(dapEnv.getAppName(), app, targetType, targetId);
        this.delete(key, LocalCacheType.POLICY_BY_TARGET_ID);
    }

    @Override
    public void deleteRouteByPolicyId(String app, String policyId) {
        String key = CacheKeyBuilder.getRouteByPolicyId(dapEnv.getAppName(), app, policyId);
        this.delete(key, LocalCacheType.ROUTE_BY_POLICY_ID);
    }

    @Override
    public void deleteRouteByPolicyType(String app, String policyType) {
        String key = CacheKeyBuilder.getRouteByPolicyType(dapEnv.getAppName(), app, policyType);
        this.delete(key, LocalCacheType.ROUTE_BY_POLICY_TYPE);
    }

    @Override
    public void deletePolicyByPath(String app, String method, String path) {
        String key = CacheKeyBuilder.getPolicyByPath(dapEnv.getAppName(), app, method, path);
        this.delete(key, LocalCacheType.POLICY_BY_PATH);
    }

    @Override
    public void deleteRouteByApp(String app) {
        String key = CacheKeyBuilder.getRouteByApp(dapEnv.getAppName(), app);
        this.delete(key, LocalCacheType.ROUTE_BY_APP);
    }
}
