package com.drarenor.dap.middleware.lmc.support.aspect;

import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Title: DataPolicy
 * @Description: 数据策略注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DataPolicy {

    /**
     * 数据源
     * @return 默认 MongoDB
     */
    DataSourceEnum dataSource() default DataSourceEnum.MONGODB;

    /**
     * 通过该字段进行过滤
     * @return 默认为空字符串的filed
     */
    String dataSourceField() default "";

    /**
     * 日志类型
     * @return 默认: 开发域日志
     */
    LogTypeEnum[] logType() default {LogTypeEnum.DEV_LOG};


}
