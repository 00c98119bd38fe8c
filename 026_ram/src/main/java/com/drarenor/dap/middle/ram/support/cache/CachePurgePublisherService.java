/*
 * Sends a cache-eviction notice as a plain string message on the Redis channel "ram:cache:purge".
 */
package com.drarenor.dap.middle.ram.support.cache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class CachePurgePublisherService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public void publishCacheEvict(String cacheKey, LocalCacheType cacheType) {
        // Example: ROUTE_BY_APP and "svc:ram:route:a1" give "ROUTE_BY_APP@svc:ram:route:a1". The
        // part before "@" is the enum name that LocalCacheHolder's methods take through valueOf.
        String message = cacheType + "@" + cacheKey;
        stringRedisTemplate.convertAndSend("ram:cache:purge", message);
    }

}
