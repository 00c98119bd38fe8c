/*
 * Static helpers over one shared RedisTemplate, which initTemplate must set before any other call.
 * Values written by set are stored as JSON strings, and get parses them back. Most operations
 * catch exceptions, log them and return null, false, 0, an empty set or nothing instead. Locking
 * pairs lock and unlock through a thread-local map of the values this thread locked with, and
 * unlock uses a compare-and-delete Lua script so it removes only a lock that still holds this
 * thread's value.
 */
package com.drarenor.dap.middleware.cache;

import com.drarenor.dap.middleware.domain.ErrorHeadEnum;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;

public class RedisUtils {
    private final static Logger logger = LoggerFactory.getLogger(RedisUtils.class);
    private final static ObjectMapper objectMapper = JsonUtils.createObjectMapper();
    /**
     * Lock expiry in seconds used by lock, so a lock that is never released disappears after 120
     * seconds.
     */
    private final static long DEFAULT_LOCK_TIME = 120;
    /**
     * The value each key was locked with by this thread, so unlock deletes only its own lock.
     */
    private static final ThreadLocal<Map<String, String>> LOCK_VALUES = ThreadLocal.withInitial(HashMap::new);
    /**
     * The script returns 1 when it deleted the key and 0 when the key held another value or was
     * absent.
     */
    private static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);
    /**
     * COUNT hint passed to each SCAN call. It sets how many keys Redis examines per round trip,
     * not a limit on the result.
     */
    private final static long REDIS_SCAN_COUNT = 50000L;

    /**
     * Static and unset until initTemplate runs. Before that, the opsFor methods and changeDb throw
     * NullPointerException, and the try-guarded methods log the error and return their fallback.
     */
    private static RedisTemplate<String, Object> redisTemplate;

    public static void initTemplate(RedisTemplate<String, Object> redisTemplate) {
        RedisUtils.redisTemplate = redisTemplate;
    }

    /**
     * @return redisTemplate
     */
    public static RedisTemplate<String, Object> getRedisTemplate() {
        return redisTemplate;
    }

    public static ValueOperations<String, Object> opsForValue() {
        return redisTemplate.opsForValue();
    }

    public static HashOperations<String, Object, Object> opsForHash() {
        return redisTemplate.opsForHash();
    }

    public static ListOperations<String, Object> opsForList() {
        return redisTemplate.opsForList();
    }

    public static SetOperations<String, Object> opsForSet() {
        return redisTemplate.opsForSet();
    }

    public static ZSetOperations<String, Object> opsForZSet() {
        return redisTemplate.opsForZSet();
    }

    /**
     * The value is turned into a JSON string first, so Redis holds text that get can parse back
     * with objectMapper. A serialization or Redis error is only logged.
     */
    public static void set(String key, Object value) {
        try {
            String oldValue = objectMapper.writeValueAsString(value);
            redisTemplate.opsForValue().set(key, oldValue);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
    }

    /**
     * Same as set, but the key expires after the given duration.
     */
    public static void set(String key, Object value, Duration duration) {
        try {
            String oldValue = objectMapper.writeValueAsString(value);
            redisTemplate.opsForValue().set(key, oldValue, duration);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
    }

    public static void delete(String key) {
        try {
            redisTemplate.delete(key);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
    }

    /**
     * Returns the number of keys Redis deleted, or 0 when the call fails.
     */
    public static Long delete(Collection<String> keys){
        try {
            return redisTemplate.delete(keys);
        } catch (Exception e) {
            logger.error("【Redis异常】Key值为:{}，错误信息：{}", keys, e.getMessage());
        }
        return 0L;
    }

    /**
     * Returns null both for a missing key and for any failure, so callers cannot tell the two
     * apart. It expects text written by set, because it parses value.toString() as JSON.
     */
    public static <T> T get(Object key, Class<T> clazz) {
        try {
            Object value = redisTemplate.opsForValue().get(key);
            if (value == null) {
                return null;
            }
            return objectMapper.readValue(value.toString(), clazz);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return null;
    }

    /**
     * The cast to T is unchecked. A mismatch between T and valueTypeRef surfaces only where the
     * caller uses the result.
     */
    public static <T> T get(Object key, TypeReference valueTypeRef) {
        try {
            Object value = redisTemplate.opsForValue().get(key);
            if (value == null) {
                return null;
            }
            return (T) objectMapper.readValue(value.toString(), valueTypeRef);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return null;
    }

    /***
     * 通过scan遍历获取匹配的key
     */
    public static Set<String> keys(String pattern) {
        try {
            return scan(pattern);
        } catch (Exception e) {
            logger.error("【Redis异常】Key值为:{}，错误信息：{}", pattern, e.getMessage());
        }
        return Collections.emptySet();
    }

    /**
     * Walks the keyspace with SCAN instead of KEYS. SCAN can return a key more than once, which
     * the HashSet absorbs. An error during iteration is logged, and the keys gathered so far are
     * returned.
     */
    public static Set<String> scan(String pattern) {
        return redisTemplate.execute((RedisCallback<Set<String>>) connection -> {
            Set<String> keysTmp = new HashSet<>();
            try (Cursor<byte[]> cursor = connection.scan(ScanOptions.scanOptions()
                    .match(pattern)
                    .count(REDIS_SCAN_COUNT)
                    .build())) {
                while (cursor.hasNext()) {
                    keysTmp.add(new String(cursor.next(), StandardCharsets.UTF_8));

                }
            } catch (Exception e) {
                logger.error("【Redis异常】Key值为:{}，错误信息：{}", pattern, e.getMessage());
            }
            return keysTmp;
        });
    }

    public static boolean hasKey(String key) {
        try {
            // A null reply from hasKey counts as false.
            Boolean isKey = redisTemplate.hasKey(key);
            return Objects.equals(isKey, Boolean.TRUE);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return false;
    }

    /**
     * 设置过期时间
     *
     * @param key
     * @param time
     * @param timeUnit
     */
    public static void expire(String key, long time, TimeUnit timeUnit) {
        try {
            redisTemplate.expire(key, time, timeUnit);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
    }

    /**
     * 根据key获取过期时间，单位：秒
     *
     * @param key
     * @return
     */
    public static Long getExpire(String key) {
        try {
            // Redis reports -1 for a key with no expiry and -2 for a missing key. A failure gives
            // null.
            return redisTemplate.getExpire(key);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return null;
    }

    /**
     * 根据key获取过期时间
     *
     * @param key
     * @param timeUnit 时间单位, 天:TimeUnit.DAYS 小时:TimeUnit.HOURS 分钟:TimeUnit.MINUTES
     */
    public static Long getExpire(String key, TimeUnit timeUnit) {
        try {
            return redisTemplate.getExpire(key, timeUnit);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return null;
    }

    /***
     * 加锁
     */
    public static boolean lock(String lockKey, String lockValue) {
        // SET NX with a 120-second expiry. The value is remembered for this thread only when Redis
        // confirms the set, for example lock("k", "v1") stores k to v1 in LOCK_VALUES. It returns
        // false when the key exists, the reply is null, or the call fails.
        try {
            Boolean lock = redisTemplate.opsForValue().setIfAbsent(lockKey, lockValue, DEFAULT_LOCK_TIME, TimeUnit.SECONDS);
            if (Objects.equals(lock, Boolean.TRUE)) {
                LOCK_VALUES.get().put(lockKey, lockValue);
            }
            return Objects.equals(lock, Boolean.TRUE);
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), lockKey, e.getMessage());
        }
        return false;
    }

    /***
     * 解锁
     */
    public static void unlock(String lockKey) {
        // The entry is removed before talking to Redis, so it leaves the thread-local map even if
        // the delete fails.
        String lockValue = LOCK_VALUES.get().remove(lockKey);
        try {
            // A key this thread locked is deleted only while it still holds that lock's value, so a
            // lock that expired and was taken by another client stays; any other key is deleted.
            if (lockValue == null) {
                redisTemplate.opsForValue().getOperations().delete(lockKey);
            } else {
                redisTemplate.execute(UNLOCK_SCRIPT, Collections.singletonList(lockKey), lockValue);
            }
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), lockKey, e.getMessage());
        }
    }


    public static boolean setIfAbsent(String key, Object value, Duration timeout) {
        try {
            Boolean lock = redisTemplate.opsForValue().setIfAbsent(key, value, timeout);
            // Returns false only when Redis reports that the key already existed. A null reply, or
            // an exception caught below, gives true.
            return lock == null || lock;
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return true;
    }

    public static boolean setIfAbsent(String key, Object value, long time, TimeUnit timeUnit) {
        try {
            Boolean lock = redisTemplate.opsForValue().setIfAbsent(key, value, time, timeUnit);
            return lock == null || lock;
        } catch (Exception e) {
            logger.error("{}Key值为:{}，错误信息：{}", ErrorHeadEnum.REDIS_ERROR.value(), key, e.getMessage());
        }
        return true;
    }

    /**
     * 动态改变库
     *
     * @param num
     */
    public static void changeDb(int num) {
        // The cast fails with ClassCastException unless the template uses a
        // JedisConnectionFactory. The database is changed on the factory shared by every caller of
        // this template, and only when it differs from the current one.
        JedisConnectionFactory jedisConnectionFactory = (JedisConnectionFactory) redisTemplate.getConnectionFactory();
        if (num != jedisConnectionFactory.getDatabase()) {
            jedisConnectionFactory.setDatabase(num);
            redisTemplate.setConnectionFactory(jedisConnectionFactory);
        }
    }

}
