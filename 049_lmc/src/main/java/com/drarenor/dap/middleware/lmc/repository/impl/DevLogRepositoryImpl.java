/*
 * Repository for development log entries that pairs the inherited Mongo paging with Elasticsearch
 * paging and supplies the Kafka topic and ES index suffix. findByPage and queryEsForPage carry
 * @DataPolicy, the second one marked for the ES_API source. queryEsForPageExcludePolicy runs the
 * same search without the annotation, for callers that must go around the policy. Both ES methods
 * search only the alias of the given LogTypeEnum and turn the hits into DevLog pages.
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.repository.DevLogRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;
import com.drarenor.dap.middleware.lmc.support.aspect.DataPolicy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

/**
 * @Description 开发日志实现
 **/
@Repository
public class DevLogRepositoryImpl extends BaseEntityRepository<DevLog> implements DevLogRepository {

    @Autowired
    private EnvProperties envProperties;

    /**
     * 主题名称
     */
    @Value(value = "${spring.kafka.topic.dev-log}")
    private String topic;

    /**
     * 返回 es 索引的后缀
     * _devlog 加上按 DateConstant.YEARS_DF 格式化的当前时间
     *
     * @return
     */
    @Override
    public String getEsSuffixIndex() {
        // The suffix is rebuilt from the clock on each call, so calls in different periods of the
        // YEARS_DF format return different suffixes.
        return "_devlog" + DateConstant.YEARS_DF.format(LocalDateTime.now());
    }

    @Override
    public String getTopicName() {
        // The value comes from spring.kafka.topic.dev-log; since the @Value has no default, the
        // property must be set for the bean to be created.
        return topic;
    }

    /**
     * 分页查询数据,查询数据源由策略决定
     *
     * @param page
     * @param collection
     * @return
     */
    @Override
    @DataPolicy
    public PageData<DevLog> findByPage(Page page, String collection) {
        return super.findByPage(page, collection);
    }

    /**
     * es 查询
     *
     * @param queryMap
     * @param logTypeEnum
     * @return
     */
    @Override
    @DataPolicy(dataSource = DataSourceEnum.ES_API)
    public PageData<DevLog> queryEsForPage(Map<String, Object> queryMap, LogTypeEnum logTypeEnum) {
        // The anonymous TypeReference keeps the generic type EsSearchResult<DevLog> at runtime, so
        // the service can map hits to DevLog.
        return elasticsearchService.pageSearch(queryMap, new String[]{logTypeEnum.getAliasName()},
                new TypeReference<EsSearchResult<DevLog>>() {
                });
    }

    /**
     * 查询 Es,排除切面处理
     *
     * @param queryMap
     * @param logTypeEnum
     * @return
     */
    @Override
    public PageData<DevLog> queryEsForPageExcludePolicy(Map<String, Object> queryMap, LogTypeEnum logTypeEnum) {
        // Same call as queryEsForPage, but without @DataPolicy, so no policy aspect handles it.
        return elasticsearchService.pageSearch(queryMap, new String[]{logTypeEnum.getAliasName()},
                new TypeReference<EsSearchResult<DevLog>>() {
                });
    }


}
