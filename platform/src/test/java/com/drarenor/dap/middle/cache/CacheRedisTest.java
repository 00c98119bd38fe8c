package com.drarenor.dap.middle.cache;

import com.drarenor.dap.middle.cache.limiter.RateLimiter;
import com.drarenor.dap.middle.cache.limiter.annotation.SlidingWindowRateLimiter;
import com.drarenor.dap.middle.cache.limiter.enums.RateLimitingDimensionEnum;
import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.cache.lock.CacheParam;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The Redis lock and rate limiter aspects of middle.cache, as DapRedisAutoConfiguration scans them,
 * against the local Redis.
 */
class CacheRedisTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, AopAutoConfiguration.class, DapRedisAutoConfiguration.class))
            .withBean(Jobs.class)
            .withPropertyValues("spring.redis.host=localhost", "spring.redis.client-type=jedis", "spring.application.name=platform-test");

    @Test
    void cacheLockRefusesWhileHeldAndReleasesWhenAutoDelete() {
        runner.run(context -> {
            Jobs jobs = context.getBean(Jobs.class);
            String id = UUID.randomUUID().toString();
            assertThat(jobs.hold(id)).isEqualTo(id);
            assertThatThrownBy(() -> jobs.hold(id)).isInstanceOf(RequestNotPermittedException.class);
            assertThat(jobs.hold(id + "-other")).isEqualTo(id + "-other");

            assertThat(jobs.release(id)).isEqualTo(id);
            assertThat(jobs.release(id)).isEqualTo(id);

            jobs.task(id);
            jobs.task(id);
            assertThat(jobs.taskRuns()).isEqualTo(1);
        });
    }

    @Test
    void unlockReleasesOwnLockButNotOneAnotherClientTookAfterExpiry() {
        runner.run(context -> {
            String key = "platform-test:lock:" + UUID.randomUUID();
            assertThat(RedisUtils.lock(key, "first")).isTrue();
            RedisUtils.unlock(key);
            assertThat(RedisUtils.lock(key, "first")).isTrue();
            // the lock expired and another client took the key before the first holder unlocks
            RedisUtils.getRedisTemplate().opsForValue().set(key, "second");
            RedisUtils.unlock(key);
            assertThat(RedisUtils.getRedisTemplate().opsForValue().get(key)).isEqualTo("second");
            RedisUtils.getRedisTemplate().delete(key);
        });
    }

    @Test
    void rateLimitersRefuseOverTheLimit() {
        runner.run(context -> {
            Jobs jobs = context.getBean(Jobs.class);
            String id = UUID.randomUUID().toString();
            jobs.bucket(id);
            jobs.bucket(id);
            assertThatThrownBy(() -> jobs.bucket(id)).isInstanceOf(RequestNotPermittedException.class);

            jobs.window(id);
            jobs.window(id);
            assertThatThrownBy(() -> jobs.window(id)).isInstanceOf(RequestNotPermittedException.class);
            jobs.window(id + "-other");
        });
    }

    static class Jobs {
        private final AtomicInteger taskRuns = new AtomicInteger();

        public int taskRuns() {
            return taskRuns.get();
        }

        @CacheLock(prefix = "test-hold", expired = 10, autoDelete = false)
        public String hold(@CacheParam String id) {
            return id;
        }

        @CacheLock("test-release")
        public String release(@CacheParam String id) {
            return id;
        }

        @CacheLock(prefix = "test-task", expired = 10, autoDelete = false)
        public void task(@CacheParam String id) {
            taskRuns.incrementAndGet();
        }

        @RateLimiter(burstCapacity = 2, replenishRate = 1, dimensions = RateLimitingDimensionEnum.CUSTOM_PARAM, param = "#id")
        public void bucket(String id) {
        }

        @SlidingWindowRateLimiter(maxRequests = 2, windowSize = 60, dimensions = RateLimitingDimensionEnum.CUSTOM_PARAM, param = "#id")
        public void window(String id) {
        }
    }
}
