package com.drarenor.dap.middle.cache.limiter;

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
 * @Description: 分布式限流器注解类，用于定义分布式限流的相关参数
 */
@Documented
@Inherited
@Target(ElementType.METHOD) //注解用于方法
@Retention(RetentionPolicy.RUNTIME)
public @interface RateLimiter {
    //桶的容量
    int burstCapacity() default 1;
    //每次请求消耗的令牌数
    int requestedTokens() default 1;
    //补充令牌速率
    int replenishRate() default 1;
    //自定义参数
    String param() default "";
    //触发限流后的回调
    Class<? extends AbstractRateLimiterCallback> callback() default AbstractRateLimiterCallback.class;
    //限流维度，默认租户
    RateLimitingDimensionEnum[] dimensions() default {RateLimitingDimensionEnum.TENANT};
    //限流维度之间的关系，默认且
    RateLimitingDimensionOperatorEnum operator() default RateLimitingDimensionOperatorEnum.AND;

}
