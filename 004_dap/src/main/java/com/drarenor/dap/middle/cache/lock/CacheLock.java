package com.drarenor.dap.middle.cache.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Redis lock around a method: the key is the prefix (or value; the method when both are empty)
 * plus the arguments marked with {@link CacheParam}.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface CacheLock {

    /**
     * Used as the key prefix only when prefix is empty.
     */
    String value() default "";

    String prefix() default "";

    /**
     * 锁的过期时间
     */
    long expired() default 5;

    /**
     * Unit of expired; the default is 5 seconds. If the method runs longer, the key expires and
     * another caller can take the lock.
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;

    /**
     * 方法结束后是否释放锁；为false时锁保留到过期
     */
    boolean autoDelete() default true;
}
