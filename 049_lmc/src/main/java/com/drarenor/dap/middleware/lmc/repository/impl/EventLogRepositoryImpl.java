/*
 * Repository for event logs that writes each record to Mongo, to Elasticsearch or to both,
 * depending on the EnvProperties flags. Records whose appId is crstatscenter are routed
 * separately. Single and batch inserts send them to Mongo even when Mongo is not the configured
 * store, and the batch paths never send them to ES. Reads mirror the dev-log repository: paging
 * and ES search under @DataPolicy with the EVENT_LOG type, plus an ES search without the policy.
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;
import com.drarenor.dap.middleware.lmc.support.aspect.DataPolicy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * @Description 事件日志实现
 **/
@Repository
public class EventLogRepositoryImpl extends BaseEntityRepository<EventLog> implements EventLogRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventLogRepositoryImpl.class);
    @Autowired
    private EnvProperties envProperties;

    /**
     * 主题名称
     */
    @Value(value = "${spring.kafka.topic.event-log}")
    private String topic;

    /**
     * 返回 es 索引的后缀,固定值
     *
     * @return
     */
    @Override
    public String getEsSuffixIndex() {
        // Unlike the dev-log suffix, this one is a constant, so every call returns the same value
        // whatever the current time.
        return "_eventlog202309";
    }

    @Override
    public String getTopicName() {
        return topic;
    }

    @Override
    public EventLog mixInsert(EventLog data, String collection) {
        // Runs before either write, so both stores get the entity as prepared here.
        BaseEntityUtils.setCreateFieldsAndId(data);
        EventLog insert = null;
        // crstatscenter records go to Mongo even in ES-only setups. The constant-first equals
        // keeps a null appId from throwing.
        if (envProperties.ifMongoDB() || "crstatscenter".equals(data.getAppId())) {
            insert = mongoTemplate.insert(data, checkCollectionName(collection));
        }
        // ES gets the record only if it is a Document. The Mongo result is returned, which stays
        // null when Mongo was skipped, e.g. ES-only with any other appId.
        if (envProperties.ifEs() && data instanceof Document) {
            saveEs(data);
        }
        return insert;
    }

    /**
     * 异步批量写入,未设置 id 的数据补充随机 UUID
     *
     * @param dataList
     * @param collection
     */
    @Async(value = "threadPoolTaskExecutor")
    @Override
    public void mixInsertAllAsync(Collection<EventLog> dataList, String collection) {
        // When called through the Spring proxy this runs on threadPoolTaskExecutor, so the caller
        // gets no result or exception. Null ids get a random UUID; setCreateFieldsAndId is not
        // called here, unlike in mixInsertAll.
        dataList.forEach(o -> {
            o.setId(Optional.ofNullable(o.getId()).orElse(UUID.randomUUID()));
        });
        // With Mongo enabled, the whole batch, crstatscenter records included, is inserted here.
        if (envProperties.ifMongoDB()) {
            mongoTemplate.insert(dataList, checkCollectionName(collection));
        }
        if (envProperties.ifEs()) {
            // The split sends crstatscenter records to Mongo only when the block above did not
            // already insert them. Example: ES only, 3 records, one crstatscenter: 1 goes to Mongo
            // and 2 go to ES.
            List<EventLog> eventLogPaasBillList = dataList.stream().filter(x -> "crstatscenter".equals(x.getAppId())).collect(Collectors.toList());
            List<EventLog> eventLogList = dataList.stream().filter(x -> !"crstatscenter".equals(x.getAppId())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(eventLogPaasBillList) && !envProperties.ifMongoDB()) {
                mongoTemplate.insert(eventLogPaasBillList, checkCollectionName(collection));
            }
            saveEsAll(eventLogList);
        }
    }

    @Override
    public void mixInsertAll(Collection<EventLog> dataList, String collection) {
        // Each record is prepared before any write, and the routing below matches the async
        // method.
        dataList.forEach(BaseEntityUtils::setCreateFieldsAndId);
        if (envProperties.ifMongoDB()) {
            mongoTemplate.insert(dataList, checkCollectionName(collection));
        }
        if (envProperties.ifEs()) {
            List<EventLog> eventLogPaasBillList = dataList.stream().filter(x -> "crstatscenter".equals(x.getAppId())).collect(Collectors.toList());
            List<EventLog> eventLogList = dataList.stream().filter(x -> !"crstatscenter".equals(x.getAppId())).collect(Collectors.toList());
            // The !ifMongoDB guard prevents a second Mongo insert of crstatscenter records already
            // written at the top of the method.
            if (!CollectionUtils.isEmpty(eventLogPaasBillList) && !envProperties.ifMongoDB()) {
                mongoTemplate.insert(eventLogPaasBillList, checkCollectionName(collection));
            }

            saveEsAll(eventLogList);
        }
    }

    /**
     * 根据参数类型查询数据方法,查询数据源由策略决定
     *
     * @param page
	 * @param collection
     * @return
     */
	@Override
	@DataPolicy(logType = LogTypeEnum.EVENT_LOG)
	public PageData<EventLog> findByPage(Page page, String collection) {
		// Delegates unchanged; the annotation tags the call with the EVENT_LOG type for the
		// policy.
		return super.findByPage(page, collection);
	}

    /**
     * 查询 Es
     *
     * @param queryMap
     * @param logTypeEnum
     * @return
     */
    @Override
    @DataPolicy(dataSource = DataSourceEnum.ES_API, logType = LogTypeEnum.EVENT_LOG)
    public PageData<EventLog> queryEsForPage(Map<String, Object> queryMap, LogTypeEnum logTypeEnum) {

        // Searches only the alias of the given type; the TypeReference keeps EventLog as the hit
        // type at runtime.
        return elasticsearchService.pageSearch(queryMap, new String[]{logTypeEnum.getAliasName()},
                new TypeReference<EsSearchResult<EventLog>>() {
                });
    }

    /**
     * 查询 Es，排除策略
     *
     * @param queryMap
     * @param logTypeEnum
     * @return
     */
    @Override
    public PageData<EventLog> queryEsForPageExcludePolicy(Map<String, Object> queryMap, LogTypeEnum logTypeEnum) {
        // Same search as queryEsForPage but without @DataPolicy, so no policy aspect applies to
        // it.
        return elasticsearchService.pageSearch(queryMap, new String[]{logTypeEnum.getAliasName()},
                new TypeReference<EsSearchResult<EventLog>>() {
                });
    }
}
