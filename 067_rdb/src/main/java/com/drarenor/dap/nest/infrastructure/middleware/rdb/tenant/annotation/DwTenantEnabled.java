package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 租户支持程度注解
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DwTenantEnabled {
    /**
     * 是否支持租户，true支持
     */
    boolean value() default true;

    /**
     * 优先级排序，数字越小，越优先，默认最后
     */
    int order() default Integer.MAX_VALUE;
}
