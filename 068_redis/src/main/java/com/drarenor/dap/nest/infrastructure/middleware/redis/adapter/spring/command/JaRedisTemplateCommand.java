package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.spring.command;

import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.spring.JaRedisTemplateProcessor;

import java.time.Duration;
import java.util.List;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.RedisScript;

/**
 * Redis commands through the application's RedisTemplate (see {@link JaRedisTemplateProcessor}).
 */
@SuppressWarnings("unchecked")
public class JaRedisTemplateCommand implements DwRedisCommand {

    /**
     * Looked up on every call rather than held.
     */
    private RedisTemplate<String, String> template() {
        return JaRedisTemplateProcessor.getRedisTemplate();
    }

    @Override
    public Boolean set(String key, String value, Long... seconds) {
        if (0 == seconds.length) {
            template().opsForValue().set(key, value);
        } else {
            template().opsForValue().set(key, value, Duration.ofSeconds(seconds[0]));
        }
        // The template's set returns nothing, so success is assumed; a failure surfaces as an
        // exception.
        return true;
    }

    @Override
    public Boolean setNx(String key, String value, Long... seconds) {
        return 0 == seconds.length ? template().opsForValue().setIfAbsent(key, value)
                : template().opsForValue().setIfAbsent(key, value, Duration.ofSeconds(seconds[0]));
    }

    @Override
    public Boolean exists(String key) {
        return template().hasKey(key);
    }

    @Override
    public Long del(String key) {
        // The Boolean reply becomes a count of 1 or 0 to fit the Long result; null counts as 0.
        return Boolean.TRUE.equals(template().delete(key)) ? 1L : 0L;
    }

    @Override
    public String get(String key) {
        return template().opsForValue().get(key);
    }

    @Override
    public Long expire(String key, Long seconds) {
        // Same 1 or 0 mapping as del.
        return Boolean.TRUE.equals(template().expire(key, Duration.ofSeconds(seconds))) ? 1L : 0L;
    }

    @Override
    public Long incr(String key, Long... increment) {
        // The step is 1 unless given; extra values are ignored.
        return template().opsForValue().increment(key, 0 == increment.length ? 1 : increment[0]);
    }

    @Override
    public Long decr(String key, Long... increment) {
        return template().opsForValue().decrement(key, 0 == increment.length ? 1 : increment[0]);
    }

    @Override
    public Object eval(String lua, List<String> keys, Object... args) {
        // Arguments reach the template's serializers as they are, unlike the Jedis adapters, which
        // send String.valueOf of each.
        return template().execute(RedisScript.of(lua, Object.class), keys, args);
    }

    @Override
    public Long lpush(String key, String... strings) {
        return template().opsForList().leftPushAll(key, strings);
    }

    @Override
    public Long rpush(String key, String... strings) {
        return template().opsForList().rightPushAll(key, strings);
    }

    @Override
    public List<String> lrange(String key, long start, long end) {
        return template().opsForList().range(key, start, end);
    }

    @Override
    public String lindex(String key, long index) {
        return template().opsForList().index(key, index);
    }

    @Override
    public Long lrem(String key, long count, String value) {
        return template().opsForList().remove(key, count, value);
    }
}
