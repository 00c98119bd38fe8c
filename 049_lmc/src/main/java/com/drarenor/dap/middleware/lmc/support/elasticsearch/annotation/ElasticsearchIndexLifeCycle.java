package com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Elasticsearch生命周期策略注解
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ElasticsearchIndexLifeCycle {

    /**
     * rollover索引别名
     *
     * @return string
     */
    String lifecycleRolloverAlias();

    /**
     * 索引合并为大分片阈值条件
     *
     * @return
     */
    String hotRolloverMaxPrimaryShardSize();

    /**
     * 索引分片合并为大分片阈值条件
     *
     * @return string
     */
    String hotRolloverMaxSize();

    /**
     * 索引合并为大分片阈值到分钟
     *
     * @return string
     */
    String hotRolloverMaxAge();

    /**
     * 索引优化时间
     *
     * @return string
     */
    String warmMinAge();

    /**
     * 索引优化副本切换数量
     *
     * @return string
     */
    String warmNumberOfReplicas();

    /**
     * 索引优化切换分片数量
     *
     * @return string
     */
    String warmShrinkNumberOfShards();

    /**
     * 冷索引存储时间
     * @return
     */
    String coldMinAge();

    /**
     * 冷索引副本切换数量
     * @return
     */
    String coldNumberOfReplicas();


    /**
     * 删除时间
     *
     * @return string
     */
    String deleteMinAge() default "";
}
