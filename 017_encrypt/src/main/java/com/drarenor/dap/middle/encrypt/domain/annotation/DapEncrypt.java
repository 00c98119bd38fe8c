package com.drarenor.dap.middle.encrypt.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API请求解密注解
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DapEncrypt {

    /**
     * 是否强制，默认强制解密
     */
    boolean force() default true;

    /**
     * 是否加密返回内容
     */
    boolean response() default false;
}
