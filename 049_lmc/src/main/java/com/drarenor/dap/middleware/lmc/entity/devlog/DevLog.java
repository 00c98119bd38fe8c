package com.drarenor.dap.middleware.lmc.entity.devlog;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexLifeCycle;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexTemplate;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.constants.IndexConstants;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * System / trace log, stored in Mongo {appId}_devlog and the lmc-dev-log indices. The fields are
 * those the nest LMC producer sends (DwLmcEntity) plus the full log line.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ElasticsearchIndexStrategy(
        indexName = IndexConstants.DEV_LOG_INDEX_NAME,
        aliasName = IndexConstants.DEV_LOG_ALIAS_NAME,
        mappingPath = "static/templates/lmc_devlog.json",
        shards = "${spring.elasticsearch.shards.dev-log}",
        replicas = "${spring.elasticsearch.replicas.dev-log}",
        refreshInterval = "${spring.elasticsearch.refresh_interval}",
        mappingSize = true,
        autoCreate = false
)
@ElasticsearchIndexTemplate(
        templateName = IndexConstants.DEV_LOG_INDEX_TEMPLATE_NAME,
        indexPatterns = IndexConstants.DEV_LOG_INDEX_TEMPLATE_INDEX_PATTERNS,
        forceUpdate = true
)
@ElasticsearchIndexLifeCycle(
        lifecycleRolloverAlias = IndexConstants.DEV_LOG_LIFE_CYCLE_ROLLOVER_ALIAS,
        hotRolloverMaxPrimaryShardSize = "${spring.elasticsearch.ilm.dev-log.hot.rollover.max_primary_shard_size}",
        hotRolloverMaxSize = "${spring.elasticsearch.ilm.dev-log.hot.rollover.max_size}",
        hotRolloverMaxAge = "${spring.elasticsearch.ilm.dev-log.hot.rollover.max_age}",
        warmMinAge = "${spring.elasticsearch.ilm.dev-log.warm.min_age}",
        warmNumberOfReplicas = "${spring.elasticsearch.ilm.dev-log.warm.number_of_replicas}",
        warmShrinkNumberOfShards = "${spring.elasticsearch.ilm.dev-log.warm.shrink_number_of_shards}",
        coldMinAge = "${spring.elasticsearch.ilm.dev-log.cold.min_age}",
        coldNumberOfReplicas = "${spring.elasticsearch.ilm.dev-log.cold.number_of_replicas}",
        deleteMinAge = "${spring.elasticsearch.ilm.dev-log.delete.min_age}"
)
public class DevLog extends BaseEntity implements Document<DevLog> {

    // Field names are the document keys. A rename must also change the producer's payload and
    // static/templates/lmc_devlog.json. Otherwise the old key is dropped on read, since BaseEntity
    // ignores unknown properties.
    private String appId;
    private String appName;
    private String tenantId;
    private String tenantName;
    private String source;
    // The producer's own time string, distinct from createDate in BaseEntity.
    private String time;
    private String thread;
    private String appender;
    private String traceId;
    private String spanId;
    private String level;
    private String loggerName;
    private String nodeType;
    private String type;
    private String nodeId;
    private String currentNodeSpanId;
    // Boxed, so a value the producer leaves out stays null instead of reading as 0.
    private Long timeConsume;
    private Long paramSize;
    private Map<String, Object> customContent;
    private String message;
    // Kept as text, not as an exception object.
    private String throwable;
    private String log;
}
