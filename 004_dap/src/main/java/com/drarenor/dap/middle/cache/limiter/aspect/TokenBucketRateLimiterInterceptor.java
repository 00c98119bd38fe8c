/*
 * Enforces @RateLimiter with a token-bucket Redis script before the annotated method runs. Keys
 * come from RateLimiterKeyGenerators and are prefixed with the application name and token:bucket.
 * Each key is checked in turn, and the first denial triggers the annotation's callback or a
 * RequestNotPermittedException. The check is skipped when dap.middleware.rate.limiter is false.
 */
package com.drarenor.dap.middle.cache.limiter.aspect;

import com.drarenor.dap.middle.cache.limiter.RateLimiter;
import com.drarenor.dap.middle.cache.limiter.RateLimiterKeyGenerators;
import com.drarenor.dap.middle.cache.limiter.callback.RateLimiterCallback;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Aspect
@Component
public class TokenBucketRateLimiterInterceptor {
    private static final Logger logger = LoggerFactory.getLogger(TokenBucketRateLimiterInterceptor.class);
    private final RedisTemplate<String, Object> redisTemplate;
    /**
     * Bean qualified as tokenBucketRateLimiterScript; its Boolean result for a single key decides
     * whether the call proceeds.
     */
    private final RedisScript<Boolean> script;

    @Value("${spring.application.name:dap}")
    private String appName;

    @Value("${dap.middleware.rate.limiter:true}")
    private boolean rateLimiter;

    public TokenBucketRateLimiterInterceptor(RedisTemplate<String, Object> redisTemplate,
                                             @Qualifier("tokenBucketRateLimiterScript") RedisScript<Boolean> script) {
        this.redisTemplate = redisTemplate;
        this.script = script;
    }


    @Before("(@annotation(com.drarenor.dap.middle.cache.limiter.RateLimiter))")
    public void execute(JoinPoint joinPoint) {
        if (!rateLimiter) {
            return;
        }

        // Starts as true, so a Redis or evaluation error caught below leaves the call allowed.
        Boolean allowed = true;
        Class<?> callbackClass = null;
        try {
            // This local annotation variable shadows the boolean field of the same name; the field
            // is read only in the check above.
            RateLimiter rateLimiter = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(RateLimiter.class);
            int replenishRate = rateLimiter.replenishRate();
            int burstCapacity = rateLimiter.burstCapacity();
            int requestedTokens = rateLimiter.requestedTokens();
            callbackClass = rateLimiter.callback();
            List<String> keyList = RateLimiterKeyGenerators.generateRateLimiterKey(joinPoint.getArgs(), joinPoint.getTarget(),
                    joinPoint.getSignature(), rateLimiter.param(), rateLimiter.dimensions(), rateLimiter.operator());
            // An empty key list is rejected outright and never reaches the Redis script.
            if (CollectionUtils.isEmpty(keyList)) {
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            keyList = keyList.stream().map(element -> appName+":token:bucket:"+element).collect(Collectors.toList());
            // 任一维度被限流即停止检查
            for (String key : keyList) {
                // Script arguments are passed in the order burstCapacity, replenishRate,
                // requestedTokens. A null or false result on any key ends the loop early.
                allowed = redisTemplate.execute(script, Collections.singletonList(key), burstCapacity, replenishRate, requestedTokens);
                if (allowed == null || !allowed) {
                    break;
                }
            }
        } catch (RequestNotPermittedException e) {
            // Rethrown so that the empty-key rejection escapes the generic catch, which only logs.
            throw e;
        } catch (Exception e) {
            logger.error("Error determining if user allowed from redis", e);
        }
        if (allowed == null || !allowed) {
            RateLimiterCallback rateLimiterCallback = null;
            try {
                // Instantiating the default abstract callback class throws; that error is only
                // logged, and the null check then rejects the request.
                rateLimiterCallback = (RateLimiterCallback)callbackClass.newInstance();
            } catch (Exception e) {
                logger.error("rate limited callback error", e);
            }
            if (rateLimiterCallback == null) {
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            // A callback that returns normally lets the annotated method run, because this is
            // before-advice.
            rateLimiterCallback.onRateLimited();
        }
    }
}
