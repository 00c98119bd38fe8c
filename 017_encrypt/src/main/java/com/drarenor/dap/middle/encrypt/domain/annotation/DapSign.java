package com.drarenor.dap.middle.encrypt.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API签名注解
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DapSign {

    /**
     * 是否强制，默认强制验签
     * @return  [boolean]
     */
    boolean force() default true;

    /**
     * 是否允许重复提交（为true时不做重复提交检查）
     * @return  [boolean]
     */
    boolean resubmit() default false;

    /**
     * 是否对参数验签
     */
    boolean request() default true;

    /**
     * 是否对返回值加签
     */
    boolean response() default false;
}
