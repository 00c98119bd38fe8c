/*
 * Adds Spring cache annotations around another route executor, so route lists per app are read
 * from and stored in the cache named "12h" of the "dapCacheManager" bean.
 */
package com.drarenor.dap.middle.ram.service.executor.redis;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.executor.RamRouteExecutor;

import java.util.List;

import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.Cacheable;

/**
 * Only the annotations matter here; they take effect only when this object is called through a
 * Spring proxy.
 */
@CacheConfig(cacheNames = "12h", cacheManager = "dapCacheManager")
public class RamRouteRedisCacheExecutor implements RamRouteExecutor {

    private final RamRouteExecutor delegate;

    public RamRouteRedisCacheExecutor(RamRouteExecutor delegate) {
        this.delegate = delegate;
    }

    @Override
    @Cacheable(key = "T(com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder).getRouteByApp(#app)")
    public List<PatternVO> findRouteByApp(String app) {
        return delegate.findRouteByApp(app);
    }

}
