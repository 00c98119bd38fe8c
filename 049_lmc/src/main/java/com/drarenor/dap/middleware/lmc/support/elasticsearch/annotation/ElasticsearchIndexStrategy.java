package com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation;

import com.drarenor.dap.middleware.lmc.support.elasticsearch.DefaultElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.IElasticsearchIndexStrategy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Elasticsearch索引策略注解
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ElasticsearchIndexStrategy {
    /**
     * 索引名称
     *
     * @return string
     */
    String indexName();

    /**
     * 别名名称
     *
     * @return string
     */
    String aliasName();

    /**
     * 映射配置文件名称
     *
     * @return string
     */
    String mappingPath();

    /**
     * 分区数
     *
     * @return string
     */
    String shards();

    /**
     * 每个分区的副本数
     *
     * @return string
     */
    String replicas();

    /**
     * 刷新间隔时间
     *
     * @return string
     */
    String refreshInterval();

    /**
     * 是否自动创建索引
     *
     * @return bool
     */
    boolean autoCreate() default true;

    /**
     * 是否使用总的mappingTotalSize不做限制默认
     * @return
     */
    boolean mappingSize() default false;

    /**
     * 索引策略实现类
     *
     * @return IElasticSearchIndexStrategy
     */
    Class<? extends IElasticsearchIndexStrategy> elasticsearchIndexStrategy() default DefaultElasticsearchIndexStrategy.class;
}
