/*
 * Checks a sliding-window limit in Redis before each method annotated with
 * SlidingWindowRateLimiter runs. It reads the window size, request limit and key settings from the
 * annotation, builds keys with RateLimiterKeyGenerators and prefixes them. It then asks the
 * injected script to decide for all keys in one call. A denied or null answer leads to the
 * annotation's callback, or to a TOO_MANY_REQUESTS rejection if the callback cannot be created.
 */
package com.drarenor.dap.middle.cache.limiter.aspect;

import com.drarenor.dap.middle.cache.limiter.RateLimiterKeyGenerators;
import com.drarenor.dap.middle.cache.limiter.annotation.SlidingWindowRateLimiter;
import com.drarenor.dap.middle.cache.limiter.callback.RateLimiterCallback;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;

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
public class SlidingWindowRateLimiterInterceptor {

    private final static Logger logger = LoggerFactory.getLogger(SlidingWindowRateLimiterInterceptor.class);

    private final RedisTemplate<String, Object> redisTemplate;

    private final RedisScript<Boolean> script;

    /**
     * Defaults to "dap". It is the first key segment, so applications with different names keep
     * separate counters.
     */
    @Value("${spring.application.name:dap}")
    private String appName;

    /**
     * Defaults to true. When false, execute returns at once and Redis is never contacted.
     */
    @Value("${dap.middleware.rate.limiter:true}")
    private boolean rateLimiter;

    public SlidingWindowRateLimiterInterceptor(RedisTemplate<String, Object> redisTemplate,
                                               @Qualifier("slidingWindowRateLimiterScript") RedisScript<Boolean> script) {
        this.redisTemplate = redisTemplate;
        this.script = script;
    }

    @Before("(@annotation(com.drarenor.dap.middle.cache.limiter.annotation.SlidingWindowRateLimiter))")
    public void execute(JoinPoint joinPoint){
        if(!rateLimiter){
            return;
        }
        // A null result from the script is treated as a denial by the check after the try.
        Boolean allowed = true;
        Class<?> callbackClass = null;
        try {
            SlidingWindowRateLimiter slidingWindowRateLimiter = ((MethodSignature)joinPoint.getSignature()).getMethod().getAnnotation(SlidingWindowRateLimiter.class);
            long windowSize = slidingWindowRateLimiter.windowSize();
            int maxRequests = slidingWindowRateLimiter.maxRequests();
            // Stored in a variable declared outside the try so the denial branch can still
            // instantiate it.
            callbackClass = slidingWindowRateLimiter.callback();

            List<String> keyList = RateLimiterKeyGenerators.generateRateLimiterKey(joinPoint.getArgs(), joinPoint.getTarget(),
                    joinPoint.getSignature(), slidingWindowRateLimiter.param(), slidingWindowRateLimiter.dimensions(),
                    slidingWindowRateLimiter.operator());
            // With no key there is nothing to count against, so the call is rejected. The first
            // catch rethrows this rather than logging it.
            if(CollectionUtils.isEmpty(keyList)){
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            // Example: appName "dap" and generated key "user:42" give
            // "dap:sliding:window:user:42".
            keyList = keyList.stream().map(element -> appName + ":" + "sliding:window:" + element).collect(Collectors.toList());

            // The script gets every key plus windowSize and maxRequests as arguments, in that
            // order. Its Boolean result is the permit decision.
            allowed = this.redisTemplate.execute(this.script, keyList,
                    Long.valueOf(windowSize), Integer.valueOf(maxRequests));
        }catch (RequestNotPermittedException e) {
            throw e;
        }catch (Exception e) {
            // Any other exception in the block above is only logged, and allowed keeps its last value,
            // normally true, so the call is not blocked.
            logger.error("Error determining if user allowed from redis", e);
        }
        if(allowed == null || !allowed) {
            RateLimiterCallback rateLimiterCallback = null;
            try {
                // A new instance is made through the no-arg constructor on each denial. Any
                // failure, such as no accessible no-arg constructor or a class that is not a
                // RateLimiterCallback, is logged and leaves the reference null.
                rateLimiterCallback = (RateLimiterCallback)callbackClass.newInstance();
            }catch (Exception e){
                logger.error("rate limited callback error",e);
            }
            if(null == rateLimiterCallback){
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            // If onRateLimited returns normally, the annotated method still runs. This advice
            // throws by itself only when no callback could be created.
            rateLimiterCallback.onRateLimited();
        }
    }
}
