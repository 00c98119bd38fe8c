/*
 * Marks a method for sliding-window rate limiting, which SlidingWindowRateLimiterInterceptor
 * checks before each call. maxRequests and windowSize are passed unchanged to the Redis script.
 * The other members pick the key dimensions, how those dimensions combine, and the callback that
 * runs once the limit is hit.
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

@Target(ElementType.METHOD) // 注解用于方法
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface SlidingWindowRateLimiter {
    // 限流的最大请求数量
    public int maxRequests();

    // 滑动窗口大小
    public long windowSize();

    //自定义参数
    String param() default "";

    //触发限流后的回调
    Class<? extends AbstractRateLimiterCallback> callback() default AbstractRateLimiterCallback.class;

    //限流维度
    RateLimitingDimensionEnum[] dimensions() default {RateLimitingDimensionEnum.UNDEFINED};

    //限流维度之间的关系，默认或
    RateLimitingDimensionOperatorEnum operator() default RateLimitingDimensionOperatorEnum.OR;
}
