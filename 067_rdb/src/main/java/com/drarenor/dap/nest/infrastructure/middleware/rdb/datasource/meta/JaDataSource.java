package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据源注解，加在类和方法上
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JaDataSource {

    /**
     * 数据源名称
     */
    String value();

    /**
     * 是否是从数据库读
     */
    boolean isSlaver() default false;

    /**
     * 伴生主数据源
     */
    String master() default "";
}
