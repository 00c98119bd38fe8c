/*
 * Before any method carrying the RateLimiter annotation runs, this aspect asks a Redis script
 * whether the call may go ahead. execute reads the method's annotation and gets two keys from
 * getKeys, which scopes them to the servlet path and the chosen user, tenant, system and IP parts.
 * It then runs the script with the replenish rate, burst capacity and requested tokens. A false or
 * null answer throws RequestNotPermittedException with TOO_MANY_REQUESTS, which stops the method
 * body from running.
 */
package com.drarenor.dap.middle.cache.limiter;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;
import com.drarenor.dap.middleware.util.NetUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
@Deprecated
public class RateLimiterInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(RateLimiterInterceptor.class);

    /**
     * redis client
     */
    private final RedisTemplate<String, Object> redisTemplate;


    /**
     * 限流用
     */
    private final RedisScript<Boolean> script;

    /**
     * Falls back to "dap" when the property is absent and becomes the first segment of every key.
     */
    @Value("${spring.application.name:dap}")
    private String appName;

    /**
     * The script bean is picked by its qualifier name, so a bean named
     * redisRequestRateLimiterScript must exist.
     */
    public RateLimiterInterceptor(RedisTemplate<String, Object> redisTemplate, @Qualifier("redisRequestRateLimiterScript") RedisScript<Boolean> script) {
        this.redisTemplate = redisTemplate;
        this.script = script;
    }

    /**
     * This is before-advice, so an exception thrown here stops the annotated method from running.
     */
    @Before("(@annotation(com.drarenor.dap.middle.cache.limiter.RateLimiter))")
    public void execute(JoinPoint joinPoint) {
        // Starts as true so that any exception before the script answers lets the request through
        // rather than rejecting it.
        Boolean allowed = true;
        try {
            RateLimiter rateLimiter = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(RateLimiter.class);

            // 根据路由 和 用户信息计算key
            List<String> keys = getKeys(appName, rateLimiter);

            int replenishRate = rateLimiter.replenishRate();
            int burstCapacity = rateLimiter.burstCapacity();
            int requestedTokens = rateLimiter.requestedTokens();

            // The two keys go to the script as KEYS and the three ints as ARGV in this order, so
            // the script must read them in the same order. The result may be null.
            allowed = this.redisTemplate.execute(this.script, keys, replenishRate, burstCapacity, requestedTokens);

        } catch (Exception e) {
            // Failures are only logged, including a Redis error or a missing bound request that
            // makes getKeys throw, and allowed stays true.
            logger.error("Error determining if user allowed from redis", e);
        }

        // A null script result counts as a denial, the same as false.
        if(allowed==null || !allowed) {
            throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
        }
    }

    /**
     * Always returns exactly two keys, the token count key first and the timestamp key second.
     */
    static List<String> getKeys(String appName, RateLimiter rateLimiter) {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();

        // Throws NullPointerException when no servlet request is bound to the current thread, and
        // execute catches it.
        HttpServletRequest request =Objects.requireNonNull(servletRequestAttributes).getRequest();
        // protect redis hash slot, use string type to make all set rate limiter on the same redis node
        StringBuilder prefix = new StringBuilder(appName + ":limiter:{" + request.getServletPath()+"}");

        // 用户
        if (rateLimiter.user()&&UserUtils.getUserId()!=null) {
            // Each dimension that is enabled and not null adds ":" and its value, in the fixed
            // order user, tenant, system, IP. A null id is skipped, which leaves that dimension
            // out of the key and widens the limit's scope.
            prefix.append(":").append(UserUtils.getUserId());
        }

        // 租户
        if (rateLimiter.tenant()&&UserUtils.getTenantId()!=null) {
            prefix.append(":").append(UserUtils.getTenantId());
        }

        // 系统
        if (rateLimiter.sys()&&UserUtils.getSysId()!=null) {
            prefix.append(":").append(UserUtils.getSysId());
        }

        // 客户端 的IP
        if(rateLimiter.ip()){
            // The IP is appended without a null check.
            prefix.append(":").append(NetUtils.getClientIP(request));
        }

        // With appName "dap", path "/orders" and no dimensions enabled, the keys are
        // "dap:limiter:{/orders}.tokens" and "dap:limiter:{/orders}.timestamp".
        String tokenKey = prefix + ".tokens";
        String timestampKey = prefix + ".timestamp";
        return Arrays.asList(tokenKey, timestampKey);
    }

}
