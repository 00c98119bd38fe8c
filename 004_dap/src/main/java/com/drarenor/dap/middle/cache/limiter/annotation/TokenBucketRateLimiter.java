/*
 * A runtime annotation for methods that sets the options of a token-bucket rate limit. It holds
 * the bucket size, the tokens each call uses and the refill rate per second. It also names a
 * callback class, the dimensions that scope the limit, and the operator (AND by default) that
 * combines several dimensions.
 */
package com.drarenor.dap.middle.cache.limiter.annotation;

import com.drarenor.dap.middle.cache.limiter.callback.AbstractRateLimiterCallback;
import com.drarenor.dap.middle.cache.limiter.enums.RateLimitingDimensionEnum;
import com.drarenor.dap.middle.cache.limiter.enums.RateLimitingDimensionOperatorEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>基于令牌桶原理的限频器</p>
 *
 * @see RateLimitingDimensionEnum
 */
@Documented
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TokenBucketRateLimiter {

    /**
     * 最大的令牌数
     */
    int burstCapacity() default 1;

    /**
     * 请求消耗的token数量
     */
    int requestedTokens() default 1;

    /**
     * 允许用户每秒执行多少次请求，而不丢弃任何请求。
     * 这是令牌桶填充的速率。
     */
    int replenishRate() default 1;

    /**
     * Defaults to an empty string, and nothing in this annotation gives it a meaning of its own.
     */
    String param() default "";

    /**
     * 限流的回调
     */
    Class<? extends AbstractRateLimiterCallback> callback() default AbstractRateLimiterCallback.class;

    /**
     * 限流的纬度
     */
    RateLimitingDimensionEnum[] dimensions() default RateLimitingDimensionEnum.TENANT;

    /**
     * 关于不同纬度的逻辑运算法
     */
    RateLimitingDimensionOperatorEnum operator() default RateLimitingDimensionOperatorEnum.AND;
    
}
