/*
 * String constants naming the Redis template and cache-manager beans, plus cache TTL keys.
 */
package com.drarenor.dap.middleware.constant;

public interface CacheConstants {
    String DAP_REDIS_TEMPLATE = "dapRedisTemplate";
    String DAP_CACHE_MANAGER = "dapCacheManager";
    String CACHE_MANAGER = "cacheManager";

    String TTL_DEFAULT = "default";
    String TTL_2H = "2h";
    String TTL_12H = "12h";
}
