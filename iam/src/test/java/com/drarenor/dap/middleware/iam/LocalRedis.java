package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.cache.RedisUtils;

import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Points RedisUtils at the Redis of this machine (localhost:6379), as the applications' template
 * does; close the returned factory after the test.
 */
public final class LocalRedis {

    private LocalRedis() {
    }

    public static JedisConnectionFactory init() {
        // No host or port is set, so the factory uses the Jedis default of localhost:6379.
        JedisConnectionFactory factory = new JedisConnectionFactory();
        // Built outside Spring, so the factory and template must be initialised by hand.
        factory.afterPropertiesSet();
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        // String keys and JSON values, so scan patterns match keys and values read back as JSON.
        template.setKeySerializer(RedisSerializer.string());
        template.setValueSerializer(RedisSerializer.json());
        template.afterPropertiesSet();
        RedisUtils.initTemplate(template);
        return factory;
    }
}
