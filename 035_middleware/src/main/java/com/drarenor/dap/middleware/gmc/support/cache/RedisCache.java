package com.drarenor.dap.middleware.gmc.support.cache;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.time.Duration;

/**
 * Counters in Redis, such as the daily coupon sequence (the key is the day, yyyyMMdd).
 */
@Component
public class RedisCache {

    private static final String PREFIX = "gmc:";

    private final StringRedisTemplate redisTemplate;

    public RedisCache(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Adds delta to the counter and returns the new value; a counter lives two days.
     */
    public long increment(String key, long delta) {
        // Every key gets the gmc: prefix; a missing key starts at 0, so the first call returns
        // delta.
        Long value = redisTemplate.opsForValue().increment(PREFIX + key, delta);
        // The expiry is reset on every call, so a counter lasts two days after its last change.
        redisTemplate.expire(PREFIX + key, Duration.ofDays(2));
        // delta is returned when Redis gives no value back.
        return value == null ? delta : value;
    }
}
