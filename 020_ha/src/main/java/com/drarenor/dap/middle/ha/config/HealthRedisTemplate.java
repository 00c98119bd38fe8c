package com.drarenor.dap.middle.ha.config;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * A template on its own connection to the master, so the master is probed while the
 * application's connections point at the replica.
 */
public class HealthRedisTemplate extends RedisTemplate<String, String> implements DisposableBean {

    private final JedisConnectionFactory factory;

    public HealthRedisTemplate(RedisHealthProperties properties) {
        // Always points at the master from spring.redis.*, never at the replica.
        RedisStandaloneConfiguration config = new RedisStandaloneConfiguration(properties.getRedisHost(), properties.getRedisPort());
        config.setDatabase(properties.getRedisDb());
        // A null or blank password gives RedisPassword.none(), so no AUTH is sent.
        config.setPassword(RedisPassword.of(properties.getRedisPassword()));
        factory = new JedisConnectionFactory(config);
        // This factory is not a bean of its own, so it is started here and closed in destroy(). It
        // must be started before the template's afterPropertiesSet at the end.
        factory.afterPropertiesSet();
        setConnectionFactory(factory);
        // Plain strings for keys and values.
        setKeySerializer(RedisSerializer.string());
        setValueSerializer(RedisSerializer.string());
        afterPropertiesSet();
    }

    @Override
    public void destroy() {
        factory.destroy();
    }
}
