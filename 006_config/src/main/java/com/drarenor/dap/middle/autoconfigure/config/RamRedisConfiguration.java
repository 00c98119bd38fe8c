/*
 * Builds the Redis beans for the ram module, active only when the dap.middleware.ram.enabled
 * property is "true" and Redis classes are on the classpath. One bean is a template with string
 * keys and JSON values, which is also handed to RedisUtils. The other is a cache manager whose
 * keys are prefixed by application name and expire after a fixed time.
 */
package com.drarenor.dap.middle.autoconfigure.config;

import com.drarenor.dap.middle.autoconfigure.properties.RamProperties;
import com.drarenor.dap.middle.ram.util.JsonUtils;
import com.drarenor.dap.middle.ram.util.RedisUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * ram redis配置
 */
@Configuration
@EnableCaching
@ConditionalOnClass(RedisConnectionFactory.class)
@ConditionalOnProperty(prefix = "dap.middleware.ram", name = "enabled", havingValue = "true")
@EnableConfigurationProperties(RamProperties.class)
public class RamRedisConfiguration {

    /**
     * Falls back to "dap" when spring.application.name is unset; used as the first segment of
     * every cache key prefix.
     */
    @Value("${spring.application.name:dap}")
    private String appName;

    @Bean(name = {"ramRedisTemplate"} )
    public RedisTemplate<String, Object> innerRedisTemplate(RedisConnectionFactory factory) {

        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        // Keys are stored as plain strings and values go through the JSON serializer from
        // JsonUtils.
        redisTemplate.setValueSerializer(JsonUtils.getRedisSerializer());

        // Initializes the template right away so it is usable when passed to RedisUtils in the
        // next step, before the container finishes creating the bean.
        redisTemplate.afterPropertiesSet();
        RedisUtils.initTemplate(redisTemplate);
        return redisTemplate;
    }

    @Bean(name = {"ramRedisCacheManager"} )
    public RedisCacheManager innerRedisCacheManager(RedisConnectionFactory factory) {
        // The non-locking writer writes entries directly, without holding a cache-wide lock.
        RedisCacheWriter cacheWriter =RedisCacheWriter.nonLockingRedisCacheWriter(factory);
        // Caches not listed in configMap use these defaults: an 8-hour lifetime, no null values,
        // and keys like "dap:tmp:ram:users:42" for cache "users" and key "42".
        RedisCacheConfiguration config = RedisCacheConfiguration.defaultCacheConfig()
                .computePrefixWith((cacheName) ->appName+":tmp:ram:"+cacheName+":")
                .entryTtl(Duration.ofHours(8))
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(new StringRedisSerializer()))
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(JsonUtils.getRedisSerializer(true)))
                .disableCachingNullValues();

        Map<String, RedisCacheConfiguration> configMap = new HashMap<>(4);
        // entryTtl returns a new configuration, so "policy" entries live for 13 hours while the
        // shared default stays at 8.
        configMap.put("policy", config.entryTtl(Duration.ofHours(13)));
        // 其他缓存可以在此继续添加
        return RedisCacheManager.builder(cacheWriter)
                .cacheDefaults(config)
                .withInitialCacheConfigurations(configMap)
                .build();
    }

}
