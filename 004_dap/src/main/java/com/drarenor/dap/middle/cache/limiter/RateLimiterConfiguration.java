package com.drarenor.dap.middle.cache.limiter;

import com.drarenor.dap.middle.cache.limiter.constants.RateLimiterConstant;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.core.script.RedisScript;

/**
 * The Lua scripts of the token bucket and sliding window rate limiter aspects.
 */
@Configuration(proxyBeanMethods = false)
public class RateLimiterConfiguration {

    @Bean(RateLimiterConstant.TOKEN_BUCKET_RATE_LIMITER_SCRIPT_NAME)
    public RedisScript<Boolean> tokenBucketRateLimiterScript() {
        // Loaded from the classpath. Redis returns the script's answer converted to Boolean.
        return RedisScript.of(new ClassPathResource("META-INF/scripts/token_bucket_rate_limiter.lua"), Boolean.class);
    }

    @Bean(RateLimiterConstant.SLIDING_WINDOW_RATE_LIMITER_SCRIPT_NAME)
    public RedisScript<Boolean> slidingWindowRateLimiterScript() {
        return RedisScript.of(new ClassPathResource("META-INF/scripts/sliding_window_rate_limiter.lua"), Boolean.class);
    }
}
