package com.drarenor.dap.middleware.lmc.entity.event;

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
 * Event log (logins, gateway calls ...), stored in Mongo {appId}_eventlog and the lmc-event-log indices.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ElasticsearchIndexStrategy(
        indexName = IndexConstants.EVENT_LOG_INDEX_NAME,
        aliasName = IndexConstants.EVENT_LOG_ALIAS_NAME,
        mappingPath = "static/templates/lmc_eventlog.json",
        shards = "${spring.elasticsearch.shards.event-log}",
        replicas = "${spring.elasticsearch.replicas.event-log}",
        refreshInterval = "${spring.elasticsearch.refresh_interval}",
        autoCreate = false
)
@ElasticsearchIndexTemplate(
        templateName = IndexConstants.EVENT_LOG_INDEX_TEMPLATE_NAME,
        indexPatterns = IndexConstants.EVENT_LOG_INDEX_TEMPLATE_INDEX_PATTERNS,
        forceUpdate = true
)
@ElasticsearchIndexLifeCycle(
        lifecycleRolloverAlias = IndexConstants.EVENT_LOG_LIFE_CYCLE_ROLLOVER_ALIAS,
        hotRolloverMaxPrimaryShardSize = "${spring.elasticsearch.ilm.event-log.hot.rollover.max_primary_shard_size}",
        hotRolloverMaxSize = "${spring.elasticsearch.ilm.event-log.hot.rollover.max_size}",
        hotRolloverMaxAge = "${spring.elasticsearch.ilm.event-log.hot.rollover.max_age}",
        warmMinAge = "${spring.elasticsearch.ilm.event-log.warm.min_age}",
        warmNumberOfReplicas = "${spring.elasticsearch.ilm.event-log.warm.number_of_replicas}",
        warmShrinkNumberOfShards = "${spring.elasticsearch.ilm.event-log.warm.shrink_number_of_shards}",
        coldMinAge = "${spring.elasticsearch.ilm.event-log.cold.min_age}",
        coldNumberOfReplicas = "${spring.elasticsearch.ilm.event-log.cold.number_of_replicas}",
        deleteMinAge = "${spring.elasticsearch.ilm.event-log.delete.min_age}"
)
public class EventLog extends BaseEntity implements Document<EventLog> {

    // Field names are the document keys. A rename must also change
    // static/templates/lmc_eventlog.json and the senders. Otherwise the old key is dropped on
    // read, since BaseEntity ignores unknown properties.
    private String appId;
    private String appName;
    private String eventId;
    private String eventName;
    // Boxed, so a missing type or status stays null instead of 0.
    private Integer eventType;
    private String eventSource;
    private String tenantId;
    private String tenantName;
    private String method;
    private String userId;
    private String userName;
    private String sysId;
    private String sysName;
    private String ip;
    private String requestUrl;
    private String requestParam;
    private Integer status;
    // Values are strings, unlike DevLog.customContent, which holds any object.
    private Map<String, String> content;
}
