package com.drarenor.dap.middle.cache.lock;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Takes the {@link CacheLock} key with SET NX before the method runs. When the key is held, a
 * method without result (a scheduled task running on another node) is skipped, any other call is
 * refused with TOO_MANY_REQUESTS.
 */
@Aspect
@Component
public class CacheLockInterceptor {
    private static final Logger logger = LoggerFactory.getLogger(CacheLockInterceptor.class);

    /**
     * Starts every lock key, so applications sharing one Redis do not collide.
     */
    @Value("${spring.application.name:dap}")
    private String appName;

    @Around("@annotation(com.drarenor.dap.middle.cache.lock.CacheLock)")
    public Object lock(ProceedingJoinPoint joinPoint) throws Throwable {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        CacheLock cacheLock = method.getAnnotation(CacheLock.class);
        String key = lockKey(method, cacheLock, joinPoint.getArgs());
        // The stored value is the time the lock was taken. The expiry comes from the annotation.
        if (!RedisUtils.setIfAbsent(key, System.currentTimeMillis(), cacheLock.expired(), cacheLock.timeUnit())) {
            // A void method, such as a scheduled task, is skipped quietly and gets null. A method
            // with a result is refused.
            if (method.getReturnType() == void.class) {
                logger.info("lock {} is held, {} skipped", key, method.getName());
                return null;
            }
            throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
        }
        try {
            return joinPoint.proceed();
        } finally {
            // Runs after success or exception. With autoDelete false, the key stays until expiry,
            // and calls in that span are refused or skipped.
            if (cacheLock.autoDelete()) {
                RedisUtils.unlock(key);
            }
        }
    }

    private String lockKey(Method method, CacheLock cacheLock, Object[] args) {
        String prefix = !cacheLock.prefix().isEmpty() ? cacheLock.prefix() : cacheLock.value();
        StringBuilder key = new StringBuilder(appName).append(":lock:");
        // Example: appName "dap", no prefix, and a method Job.run(@CacheParam 42) give
        // "dap:lock:<class name>.run:42".
        key.append(prefix.isEmpty() ? method.getDeclaringClass().getName() + "." + method.getName() : prefix);
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof CacheParam) {
                    // Arguments are added in parameter order with toString. A null argument adds
                    // "null", and an object without its own toString gives a key that differs per
                    // instance.
                    key.append(':').append(args[i]);
                }
            }
        }
        return key.toString();
    }
}
