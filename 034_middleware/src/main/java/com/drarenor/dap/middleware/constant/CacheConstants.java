/*
 * Holds the bean names for a Redis template and cache managers, plus the TTL keys "default", "2h"
 * and "12h".
 */
package com.drarenor.dap.middleware.constant;

public interface CacheConstants {

    /**
     * redisTemplate实例名
     */
    String DAP_REDIS_TEMPLATE = "dapRedisTemplate";

    /**
     * redisCacheManager实例名
     */
    String DAP_COMMON_CACHE_MANAGER = "dapCommonCacheManager";

    String DAP_CACHE_MANAGER = "dapCacheManager";

    String CACHE_MANAGER = "cacheManager";

    String TTL_DEFAULT = "default";

    String TTL_2H = "2h";

    String TTL_12H = "12h";
}
