package com.drarenor.dap.middle.ram.util;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Holds the RAM library's own Redis template ({@code ramRedisTemplate}).
 */
public class RedisUtils {

    private static RedisTemplate<String, Object> redisTemplate;

    public static void initTemplate(RedisTemplate<String, Object> template) {
        // Null until this is called; a later call replaces the template for every caller.
        redisTemplate = template;
    }

    public static RedisTemplate<String, Object> getTemplate() {
        return redisTemplate;
    }
}
