/*
 * Wraps another route executor and keeps each app's route list in the process-wide
 * LocalCacheHolder.ROUTE_BY_APP map, so the delegate is asked once per key until that map entry is
 * removed.
 */
package com.drarenor.dap.middle.ram.service.executor.local;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.executor.RamRouteExecutor;
import com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder;
import com.drarenor.dap.middle.ram.support.cache.LocalCacheHolder;

import java.util.List;

public class RamRouteLocalCacheExecutor implements RamRouteExecutor {

    private final String appName;
    private final RamRouteExecutor delegate;

    public RamRouteLocalCacheExecutor(String appName, RamRouteExecutor delegate) {
        this.appName = appName;
        this.delegate = delegate;
    }

    @Override
    public List<PatternVO> findRouteByApp(String app) {
        // The key is prefixed with this instance's appName, e.g. appName "svc" and app "a1" give
        // "svc:ram:route:a1".
        String key = CacheKeyBuilder.getRouteByApp(appName, app);
        // ConcurrentHashMap.computeIfAbsent stores nothing when the delegate returns null, so a
        // null result is fetched again on the next call.
        return LocalCacheHolder.ROUTE_BY_APP.computeIfAbsent(key, k -> delegate.findRouteByApp(app));
    }
}
