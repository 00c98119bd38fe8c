/*
 * Static helpers over one shared RedisTemplate that initTemplate must set before any other method
 * runs. set writes objects as JSON text and get parses the stored value's text back into the
 * requested type. Most helpers catch Exception, log the key and return a neutral value such as
 * null, false, 0 or an empty set, so callers cannot tell a Redis failure from an absent key. lock
 * and unlock cooperate through a per-thread map of lock values, so unlock deletes a key this
 * thread locked only while Redis still holds that value.
 */
package com.drarenor.dap.middleware.cache;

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
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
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

/**
 * redis工具类
 */
public class RedisUtils {

  private static final Logger logger = LoggerFactory.getLogger(RedisUtils.class);
  private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();

  /**
   * Lock expiry in seconds used by lock, so a lock that is never unlocked frees itself after two
   * minutes.
   */
  private static final long DEFAULT_LOCK_TIME = 120L;
  /**
   * COUNT hint for each SCAN round; Redis may return more or fewer keys per round.
   */
  private static final long REDIS_SCAN_COUNT = 50000L;
  private static final String REDIS_ERROR = "【Redis异常】";
  /**
   * The value each key was locked with by this thread, so unlock deletes only its own lock.
   */
  private static final ThreadLocal<Map<String, String>> LOCK_VALUES = ThreadLocal.withInitial(HashMap::new);
  /**
   * Compares the stored value with the given one and deletes only on a match, atomically in one
   * script; returns 1 when deleted, 0 otherwise.
   */
  private static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
      "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);
  /**
   * Shared by every caller and set through initTemplate; until then the try-wrapped methods log
   * and return their default, and the others throw.
   */
  private static RedisTemplate<String, Object> redisTemplate;

  /**
   * 初始化 redisTemplate
   */
  public static void initTemplate(RedisTemplate<String, Object> redisTemplate) {
    RedisUtils.redisTemplate = redisTemplate;
  }
  /**
   * 获取 redisTemplate
   */
  public static RedisTemplate<String, Object> getRedisTemplate() {
    return redisTemplate;
  }

  /**
   * 获取 ValueOperations
   */
  public static ValueOperations<String, Object> opsForValue() {
    return redisTemplate.opsForValue();
  }

  /**
   * 获取 HashOperations
   */
  public static HashOperations<String, Object, Object> opsForHash() {
    return redisTemplate.opsForHash();
  }

  /**
   * 获取 ListOperations
   */
  public static ListOperations<String, Object> opsForList() {
    return redisTemplate.opsForList();
  }

  /**
   * 获取 SetOperations
   */
  public static SetOperations<String, Object> opsForSet() {
    return redisTemplate.opsForSet();
  }

  /**
   * 获取 ZSetOperations
   */
  public static ZSetOperations<String, Object> opsForZSet() {
    return redisTemplate.opsForZSet();
  }


  /**
   * 缓存对象
   */
  public static void set(String key, Object obj) {
    try {
      // The value written is JSON text, so the String abc is passed as "abc" with quotes and get
      // parses that text back.
      String value = objectMapper.writeValueAsString(obj);
      redisTemplate.opsForValue().set(key, value);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
  }

  /**
   * 缓存对象
   *
   * @param duration 过期时间
   */
  public static void set(String key, Object obj, Duration duration) {
    try {
      String value = objectMapper.writeValueAsString(obj);
      redisTemplate.opsForValue().set(key, value, duration);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
  }

  /**
   * 删除对象
   */
  public static void delete(String key) {
    try {
      redisTemplate.delete(key);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
  }

  /**
   * 批量删除对象
   */
  public static Long delete(Collection<String> key) {
    try {
      // Returns how many keys were removed, or 0 when the call fails.
      return redisTemplate.delete(key);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return 0L;
    }
  }

  /**
   * 获取缓存的对象
   */
  public static <T> T get(Object key, Class<T> type) {
    try {
      Object obj = redisTemplate.opsForValue().get(key);
      // The stored value's toString is parsed as JSON into type; a missing key gives null, and
      // text that fails to parse is logged and also gives null.
      return obj == null ? null : objectMapper.readValue(obj.toString(), type);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return null;
    }
  }

  /**
   * 获取缓存的JSON对象
   */
  public static <T> T get(Object key, TypeReference<T> valueTypeRef) {
    try {
      Object obj = redisTemplate.opsForValue().get(key);
      return obj == null ? null : objectMapper.readValue(obj.toString(), valueTypeRef);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return null;
    }
  }

  /**
   * 获取对应模式key的集合  *代表全部
   */
  public static Set<String> keys(String key) {
    try {
      // Uses SCAN rather than KEYS, with Redis glob syntax, so "user:*" returns every key starting
      // with user:; errors while iterating are already handled inside scan.
      return scan(key);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
    return Collections.emptySet();
  }

  /**
   * scan实现
   */
  public static Set<String> scan(String pattern) {
    // Walks the whole keyspace through a cursor that try-with-resources closes; a failure partway
    // through is logged and the keys gathered so far are returned.
    return redisTemplate.execute((RedisCallback<Set<String>>) connection -> {
      Set<String> result = new HashSet<>();
      try (Cursor<byte[]> cursor = connection.scan(ScanOptions.scanOptions()
          .match(pattern).count(REDIS_SCAN_COUNT).build())) {
        while (cursor.hasNext()) {
          // Keys arrive as raw bytes and are decoded as UTF-8.
          result.add(new String(cursor.next(), StandardCharsets.UTF_8));
        }
      } catch (Exception e) {
        logger.error("{}Key值为:{}", REDIS_ERROR, pattern, e);
      }
      return result;
    });
  }

  /**
   * 判断key是否存在
   */
  public static boolean hasKey(String key) {
    try {
      // A null reply from hasKey counts as false.
      return Objects.equals(redisTemplate.hasKey(key), Boolean.TRUE);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return false;
    }
  }


  /**
   * 设置过期时间
   */
  public static void expire(String key, long time, TimeUnit unit) {
    try {
      redisTemplate.expire(key, time, unit);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
  }

  /**
   * 获取过期时间
   *
   * @return 过期时间，单位：秒；出错时为null
   */
  public static Long getExpire(String key) {
    try {
      return redisTemplate.getExpire(key);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return null;
    }
  }

  /**
   * 获取过期时间
   *
   * @return 过期时间，单位：指定
   */
  public static Long getExpire(String key, TimeUnit timeUnit) {
    try {
      return redisTemplate.getExpire(key, timeUnit);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return null;
    }
  }


  /**
   * 基于Redis实现分布式加锁
   *
   * @return true:加锁成功；false:加锁失败
   */
  public static boolean lock(String key, String value) {
    try {
      // SET with NX and a 120-second expiry in one command, so the key never exists without an
      // expiry; a null reply counts as not locked.
      boolean locked = Objects.equals(
          redisTemplate.opsForValue().setIfAbsent(key, value, DEFAULT_LOCK_TIME, TimeUnit.SECONDS),
          Boolean.TRUE);
      if (locked) {
        // Recorded per thread and key so unlock can delete only while Redis still holds this
        // value; a failed attempt is not recorded.
        LOCK_VALUES.get().put(key, value);
      }
      return locked;
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      // A Redis failure returns false just like a lock held elsewhere.
      return false;
    }
  }

  /**
   * 基于Redis实现分布式释放锁
   */
  public static void unlock(String key) {
    // The entry is removed before Redis is called, so it is gone even if the delete fails, and a
    // second unlock of this key from this thread takes the plain-delete path.
    String value = LOCK_VALUES.get().remove(key);
    try {
      // A key this thread locked is deleted only while it still holds that lock's value, so a lock
      // that expired and was taken by another client stays; any other key is deleted as it is.
      if (value == null) {
        redisTemplate.opsForValue().getOperations().delete(key);
      } else {
        redisTemplate.execute(UNLOCK_SCRIPT, Collections.singletonList(key), value);
      }
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
    }
  }

  /**
   * 为指定的key设置值（如果key不存在），并设置一个过期时间。
   *
   * @param key       键
   * @param value     值
   * @param timeout   过期时间
   * @return true(1) 如果被设置/false(0) 没有设置
   */
  public static boolean setIfAbsent(String key, Object value, Duration timeout) {
    try {
      // Unlike set, the value is passed as is rather than converted to JSON first.
      Boolean isSet = redisTemplate.opsForValue().setIfAbsent(key, value, timeout);
      return Objects.equals(isSet, Boolean.TRUE);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return false;
    }
  }

  /**
   * 为指定的key设置值（如果key不存在），并设置一个过期时间。
   *
   * @param key       键
   * @param value     值
   * @param timeout   过期时间
   * @param unit      时间单位
   * @return true(1) 如果被设置/false(0) 没有设置
   */
  public static boolean setIfAbsent(String key, Object value, long timeout, TimeUnit unit) {
    try {
      Boolean isSet = redisTemplate.opsForValue().setIfAbsent(key, value, timeout, unit);
      return Objects.equals(isSet, Boolean.TRUE);
    } catch (Exception e) {
      logger.error("{}Key值为:{}，错误信息：{}", REDIS_ERROR, key, e.getMessage());
      return false;
    }
  }

  /**
   * 切换redis中的某一个db
   */
  public static void changeDb(int num) {
    // The cast requires a Jedis connection factory; nothing changes when there is no factory or it
    // already uses database num.
    JedisConnectionFactory jedisConnectionFactory = (JedisConnectionFactory) redisTemplate.getConnectionFactory();
    if(jedisConnectionFactory != null && jedisConnectionFactory.getDatabase() != num){
      // The new number goes on the factory's standalone configuration, and the same factory is set
      // back on the shared template; nothing is done without a standalone configuration.
      RedisStandaloneConfiguration standaloneConfiguration = jedisConnectionFactory.getStandaloneConfiguration();
      if(standaloneConfiguration != null){
        standaloneConfiguration.setDatabase(num);
        redisTemplate.setConnectionFactory(jedisConnectionFactory);
      }
    }
  }

}
