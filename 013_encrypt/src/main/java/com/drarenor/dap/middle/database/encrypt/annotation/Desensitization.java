package com.drarenor.dap.middle.database.encrypt.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 激活脱敏,默认开启脱敏
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Desensitization {

    /**
     * 默认激活脱敏，如果不需要脱敏设置为false
     */
    boolean enabled() default true;
}
