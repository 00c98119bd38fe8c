/*
 * Runs before any method annotated with RateLimiter, and only when EnvProperties reports a
 * non-zero cloud value. It overwrites that annotation's requestedTokens member with 1 by editing
 * the map held inside the JDK annotation proxy's invocation handler, so later reads through that
 * annotation instance see 1.
 */
package com.drarenor.dap.middleware.iam.support.config;

import com.drarenor.dap.middle.cache.limiter.RateLimiter;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Primary
public class GroundConfigAspect {

    private static final Logger logger = LoggerFactory.getLogger(GroundConfigAspect.class);

    @Autowired
    private EnvProperties envProperties;

    /**
     * When cloud is non-zero, rewrites the RateLimiter annotation's requestedTokens to 1 via reflection.
     */
    @Before("(@annotation(com.drarenor.dap.middle.cache.limiter.RateLimiter))")
    public void changeRequestToken(JoinPoint joinPoint) {
        try {
            if (0 != envProperties.getCloud()) {

                MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
                Method method = methodSignature.getMethod();
                RateLimiter rateLimiter = method.getAnnotation(RateLimiter.class);
                // Annotation instances are JDK dynamic proxies whose handler keeps member values
                // in a private field named memberValues, reached here by reflection.
                InvocationHandler invocationHandler = Proxy.getInvocationHandler(rateLimiter);
                Field f = invocationHandler.getClass().getDeclaredField("memberValues");
                f.setAccessible(true);

                @SuppressWarnings("unchecked")
                Map<String, Object> memberValues = (Map<String, Object>) f.get(invocationHandler);
                memberValues.put("requestedTokens", 1);
            }
        } catch (Exception e) {
            // Any failure, such as a JDK refusing setAccessible on that internal field, is logged
            // and swallowed, so the advised method still runs with the unchanged value.
            logger.error(e.getMessage(), e);
        }
    }
}
