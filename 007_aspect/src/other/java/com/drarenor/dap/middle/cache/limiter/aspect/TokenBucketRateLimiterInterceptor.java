/*
 * Guards each method annotated with RateLimiter with a token-bucket check in Redis before it runs.
 * The refill rate, burst capacity, tokens per call and key settings are taken from the annotation.
 * Keys are built with RateLimiterKeyGenerators, prefixed with the application name and
 * "token:bucket:", and passed to the injected script together. A false or null answer leads to the
 * annotation's callback, or to a TOO_MANY_REQUESTS rejection if the callback cannot be created.
 * Other errors are logged and the call proceeds.
 */
package com.drarenor.dap.middle.cache.limiter.aspect;

import com.drarenor.dap.middle.cache.limiter.RateLimiter;
import com.drarenor.dap.middle.cache.limiter.RateLimiterKeyGenerators;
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
public class TokenBucketRateLimiterInterceptor {

    private final static Logger logger = LoggerFactory.getLogger(TokenBucketRateLimiterInterceptor.class);
    private final RedisTemplate<String, Object> redisTemplate;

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
        // This reads the field. Inside the try, a local of the same name holds the annotation and
        // shadows it.
        if(!rateLimiter){
            return;
        }
        // Stays true if anything below fails before the script answers, which lets the call
        // proceed.
        Boolean allowed = true;
        Class<?> callbackClass = null;
        try {
            RateLimiter rateLimiter = ((MethodSignature)joinPoint.getSignature()).getMethod().getAnnotation(RateLimiter.class);
            int replenishRate = rateLimiter.replenishRate();
            int burstCapacity = rateLimiter.burstCapacity();
            int requestedTokens = rateLimiter.requestedTokens();
            // Kept in a variable declared outside the try so the denial branch can build the
            // callback.
            callbackClass = rateLimiter.callback();

            List<String> keyList = RateLimiterKeyGenerators.generateRateLimiterKey(joinPoint.getArgs(),joinPoint.getTarget(),
                    joinPoint.getSignature(),rateLimiter.param(),rateLimiter.dimensions(),rateLimiter.operator());

            // An empty key list is rejected outright instead of being sent to the script.
            if(CollectionUtils.isEmpty(keyList)){
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            // Example: appName "orders" and key "tenant:7" yield "orders:token:bucket:tenant:7".
            keyList = keyList.stream().map(element -> appName + ":" + "token:bucket:" + element).collect(Collectors.toList());

            // Arguments are passed as burstCapacity, replenishRate, requestedTokens, which is not
            // the order they are read above. Redis hands them to the script as ARGV in this order.
            allowed = this.redisTemplate.execute(this.script, keyList,
                    Integer.valueOf(burstCapacity), Integer.valueOf(replenishRate), Integer.valueOf(requestedTokens));

        } catch (RequestNotPermittedException e) {
            // Rethrown so the empty-key rejection reaches the caller instead of falling into the
            // generic handler below.
            throw e;
        } catch (Exception e) {
            logger.error("Error determining if user allowed from redis", e);
        }
        if(allowed == null || !allowed) {
            RateLimiterCallback rateLimiterCallback = null;
            try {
                // Any failure to create or cast the callback is logged and leaves it null, which
                // turns the denial into an exception.
                rateLimiterCallback = (RateLimiterCallback)callbackClass.newInstance();
            }catch (Exception e){
                logger.error("rate limited callback error",e);
            }
            if(null == rateLimiterCallback){
                throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
            }
            // Returning normally from onRateLimited lets the annotated method run. Only an
            // exception from the callback stops it.
            rateLimiterCallback.onRateLimited();
        }
    }
}
