/*
 * Publishes cache-eviction notices by Redis pub/sub on the ram:cache:purge topic; each message is
 * the cache type's string form, "@@", then the key, e.g. TYPE@@key.
 */
package com.drarenor.dap.middle.ram.support.cache;

import com.drarenor.dap.middle.ram.constant.RamConstant;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * cache 缓存 清除 消息 发布
 *
 */
public class CachePurgePublisherService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public void publishCacheEvict(String cacheKey, LocalCacheType cacheType) {
        String message = cacheType + RamConstant.MESSAGE_DELIMITER + cacheKey;
        stringRedisTemplate.convertAndSend(RamConstant.CACHE_PURGE_TOPIC, message);
    }

}
