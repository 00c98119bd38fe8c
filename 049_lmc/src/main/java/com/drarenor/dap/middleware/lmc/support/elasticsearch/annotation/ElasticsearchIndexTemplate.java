package com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation;

import cn.hutool.core.annotation.AliasFor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Elasticsearch索引模版注解
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ElasticsearchIndexTemplate {
    /**
     * 模版名称
     *
     * @return string
     */
    String templateName();

    /**
     * 索引匹配表达式
     *
     * @return array
     */
    String[] indexPatterns();

    /**
     * 优先级
     *
     * @return long
     */
    long priority() default 0;

    /**
     * 版本号
     */
    long version() default 0;

    /**
     * 是否强制更新
     *
     * @return bo
     */
    boolean forceUpdate() default false;

    /**
     * 指定别名 设置此项以将该表达式用于自定义索引策略
     *
     * @return string
     */
    @AliasFor(annotation = ElasticsearchIndexStrategy.class, attribute = "indexName")
    String indexName() default "";

    /**
     * 指定别名 设置此项以将该表达式用于自定义别名
     *
     * @return string
     */
    @AliasFor(annotation = ElasticsearchIndexStrategy.class, attribute = "aliasName")
    String aliasName() default "";

    /**
     * 指定别名 设置此项以将该表达式用于自定义mapping配置
     *
     * @return string
     */
    @AliasFor(annotation = ElasticsearchIndexStrategy.class, attribute = "mappingPath")
    String mappingPath() default "";

    /**
     * 指定别名 设置此项以将该表达式用于自定义setting配置
     *
     * @return string
     */
    String settingPath() default "";

    /**
     * 指定别名 设置此项以将该表达式用于自定义mapping配置总大小约束
     *
     * @return
     */
    @AliasFor(annotation = ElasticsearchIndexStrategy.class,attribute = "mappingSize")
    boolean mappingSize() default false;
}
