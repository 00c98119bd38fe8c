/*
 * Shared names for the rate limiter scripts and Redis key prefixes; HASH_TAG is a braced Redis
 * Cluster hash tag, so keys whose first braced section is it hash to one slot.
 */
package com.drarenor.dap.middle.cache.limiter.constants;

/**
 * 限流常量
 */
public class RateLimiterConstant {

    public static final String SLIDING_WINDOW_RATE_LIMITER_SCRIPT_NAME = "slidingWindowRateLimiterScript";
    public static final String TOKEN_BUCKET_RATE_LIMITER_SCRIPT_NAME = "tokenBucketRateLimiterScript";

    // Redis 键前缀
    public static final String RATE_LIMITER_PREFIX = "rate:limiter:";
    public static final String SLIDING_WINDOW_PREFIX = "sliding:window:";
    public static final String TOKEN_BUCKET_PREFIX = "token:bucket:";
    public static final String HASH_TAG = "{RateLimiter}";

}
