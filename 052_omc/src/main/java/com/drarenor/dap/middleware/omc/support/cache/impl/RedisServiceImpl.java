package com.drarenor.dap.middleware.omc.support.cache.impl;

import com.drarenor.dap.middleware.omc.support.cache.RedisService;
import com.drarenor.dap.middleware.omc.util.DateUtil;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisServiceImpl implements RedisService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public long incrementMonth(String key, long delta) {
        return increment(key, delta, DateUtil.toEndMonth());
    }

    @Override
    public long incrementDay(String key, long delta) {
        return increment(key, delta, DateUtil.toEndDay());
    }

    private long increment(String key, long delta, Duration ttl) {
        // Redis creates a missing key at 0 before adding, so the first call returns delta.
        Long value = redisTemplate.opsForValue().increment(key, delta);
        // The expiry is reset on every call to the end of the current month or day, so the
        // sequence starts over after it.
        redisTemplate.expire(key, ttl);
        // The value is null only inside a pipeline or transaction; delta is then returned as if
        // the key were new.
        return value == null ? delta : value;
    }
}
