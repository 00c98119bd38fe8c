/*
 * Configures Redis-backed caching and the shared RedisTemplate when spring.redis.host is set,
 * Spring Data Redis is present and the active profile is not test. The template stores String keys
 * and Jackson JSON values, and it is also passed to RedisUtils for static use. Three cache
 * managers use the same connection factory but differ in key prefix, TTL and value serialization;
 * dapCacheManager is @Primary, so it wins when a manager is injected by type. All cache operations
 * share one key generator and one error handler that only logs.
 */
package com.drarenor.dap.middleware.autoconfigure.data.redis;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.Cache;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.lang.Nullable;

/**
 * Redis config
 */
@Profile("!test")
@AutoConfiguration
@ComponentScan(basePackages = "com.drarenor.dap.middle.cache")
@EnableCaching
@ConditionalOnClass({RedisOperations.class})
@ConditionalOnProperty(name = "spring.redis.host")
public class DapRedisAutoConfiguration extends CachingConfigurerSupport {

    // Passed to Duration.ofDays, so entries in dapCommonCacheManager and dapCacheManager expire
    // after one day unless a per-cache TTL overrides it.
    private static final long REDIS_KEY_TTL = 1L;
    // Key prefix for dapCacheManager and cacheManager; it is "dap" when the application name is
    // not set.
    @Value("${spring.application.name:dap}")
    private String appName;

    /**
     * RedisTemplate配置, 会在工具类{@link RedisUtils}初始化
     *
     * @see RedisUtils
     */
    @Primary
    @Bean(value = "dapRedisTemplate")
    public RedisTemplate<String, Object> dapRedisTemplate(RedisConnectionFactory factory) {
        // 使用 Jackson2JsonRedisSerialize 替换默认序列化
        Jackson2JsonRedisSerializer<?> jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer<>(Object.class);

        // 配置 ObjectMapper
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        // The template uses JsonUtils.createObjectMapper, while the two JSON cache managers use
        // createRedisObjectMapper.
        jackson2JsonRedisSerializer.setObjectMapper(objectMapper);

        // 配置 RedisTemplate
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);

        // key 采用 String 的序列化方式
        redisTemplate.setKeySerializer(RedisSerializer.string());
        // value 采用 jackson 序列化方式
        redisTemplate.setValueSerializer(jackson2JsonRedisSerializer);
        // Hash key 也采用 String 的序列化方式
        redisTemplate.setHashKeySerializer(RedisSerializer.string());
        // Hash value 采用 jackson 序列化方式
        redisTemplate.setHashValueSerializer(jackson2JsonRedisSerializer);

        // Finishes the template's setup before RedisUtils receives it, so the utility never holds
        // a half-configured template.
        redisTemplate.afterPropertiesSet();

        // 初始化工具类
        RedisUtils.initTemplate(redisTemplate);

        return redisTemplate;
    }

    // Shared cache manager whose keys do not depend on the application name.
    @Bean(value = "dapCommonCacheManager")
    public RedisCacheManager dapCommonCacheManager(RedisConnectionFactory factory) {
        // 使用 Jackson2JsonRedisSerialize 替换默认序列化
        Jackson2JsonRedisSerializer<?> jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer<>(Object.class);

        // 配置 ObjectMapper
        ObjectMapper objectMapper = JsonUtils.createRedisObjectMapper();
        jackson2JsonRedisSerializer.setObjectMapper(objectMapper);

        RedisCacheWriter cacheWriter = RedisCacheWriter.nonLockingRedisCacheWriter(factory);

        // computePrefixWith replaces the default cacheName:: prefix, so the cache name is not part
        // of the stored key. For example, key 42 in any cache is stored as dap:42 and kept for one
        // day.
        RedisCacheConfiguration cacheConfig = RedisCacheConfiguration
                .defaultCacheConfig()
                .computePrefixWith(cacheName -> "dap:")    // 设置key前缀
                .entryTtl(Duration.ofDays(REDIS_KEY_TTL))
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(RedisSerializer.string()))
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(jackson2JsonRedisSerializer));

        return RedisCacheManager.builder(cacheWriter)
                .cacheDefaults(cacheConfig)
                .build();
    }

    /**
     * 缓存管理器
     *
     * @return 缓存管理器
     */
    @Primary
    @Bean(value = "dapCacheManager")
    public RedisCacheManager dapCacheManager(RedisConnectionFactory factory) {
        // 使用 Jackson2JsonRedisSerialize 替换默认序列化
        Jackson2JsonRedisSerializer<?> jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer<>(Object.class);

        // 配置 ObjectMapper
        ObjectMapper objectMapper = JsonUtils.createRedisObjectMapper();
        jackson2JsonRedisSerializer.setObjectMapper(objectMapper);

        RedisCacheWriter cacheWriter = RedisCacheWriter.nonLockingRedisCacheWriter(factory);

        // With appName set to order, key 42 becomes order:42, again without the cache name.
        RedisCacheConfiguration cacheConfig = RedisCacheConfiguration
                .defaultCacheConfig()
                .computePrefixWith(cacheName -> appName + ":")    // 设置key前缀
                .entryTtl(Duration.ofDays(REDIS_KEY_TTL))
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(RedisSerializer.string()))
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(jackson2JsonRedisSerializer));

        // Initial capacity 2 matches the two named caches added below.
        Map<String, RedisCacheConfiguration> configMap = new HashMap<>(2);
        // 配置缓存名称和缓存时间
        configMap.put("2h", cacheConfig.entryTtl(Duration.ofHours(2)));
        configMap.put("12h", cacheConfig.entryTtl(Duration.ofHours(12)));

        return RedisCacheManager.builder(cacheWriter)
                .cacheDefaults(cacheConfig)
                .withInitialCacheConfigurations(configMap)
                .build();
    }

    /**
     * 八小时缓存过期
     *
     * @param factory 缓存连接工厂
     * @return 缓存管理器
     */
    @Bean(value = "cacheManager")
    public RedisCacheManager cacheManager(RedisConnectionFactory factory) {
        // No serializers are set here, so this manager keeps the defaultCacheConfig ones: String
        // keys and JDK serialization for values, which means cached values must be Serializable.
        // Entries expire after 8 hours, and the manager is chosen by its bean name, cacheManager.
        RedisCacheWriter cacheWriter = RedisCacheWriter.nonLockingRedisCacheWriter(factory);

        RedisCacheConfiguration cacheConfig = RedisCacheConfiguration
                .defaultCacheConfig()
                .computePrefixWith(cacheName -> appName + ":")    // 设置key前缀
                .entryTtl(Duration.ofHours(8));

        return RedisCacheManager.builder(cacheWriter)
                .cacheDefaults(cacheConfig)
                .build();
    }

    /**
     * 自定义缓存操作异常处理
     *
     * @return 缓存操作异常处理
     */
    @Nullable
    @Override
    public CacheErrorHandler errorHandler() {
        // The handler logs the failure and does not rethrow it. A failed get is therefore treated
        // as a cache miss and the annotated method still runs, and failed puts or evicts do not
        // fail the call.
        return new RedisCacheErrorHandler();
    }

    /**
     * 自定义key生成规则
     *
     * @return 缓存的key生成方法
     */
    @Nullable
    @Override
    public KeyGenerator keyGenerator() {
        // Key is the target class's simple name, the method name and String.valueOf of each
        // argument. For example, find(7, "a") on OrderService gives OrderService:find(7,a), a null
        // argument appears as null, and a method with no arguments gives OrderService:list().
        return (o, method, args) -> {
            List<String> params = Arrays.stream(args).map(String::valueOf).collect(Collectors.toList());
            return o.getClass().getSimpleName() + ":" + method.getName() + "(" + String.join(",", params) + ")";
        };
    }


    /**
     * 自定义缓存异常处理器, 记录缓存操作异常日志
     */
    private static class RedisCacheErrorHandler implements CacheErrorHandler {
        private static final Logger logger = LoggerFactory.getLogger(RedisCacheErrorHandler.class);

        @Override
        public void handleCacheGetError(RuntimeException exception, Cache cache, Object key) {
            // Only the exception is logged, not the cache name or key involved.
            logger.error(exception.getMessage(), exception);
        }

        @Override
        public void handleCachePutError(RuntimeException exception, Cache cache, Object key, Object value) {
            logger.error(exception.getMessage(), exception);
        }

        @Override
        public void handleCacheEvictError(RuntimeException exception, Cache cache, Object key) {
            logger.error(exception.getMessage(), exception);
        }

        @Override
        public void handleCacheClearError(RuntimeException exception, Cache cache) {
            logger.error(exception.getMessage(), exception);
        }
    }

}
