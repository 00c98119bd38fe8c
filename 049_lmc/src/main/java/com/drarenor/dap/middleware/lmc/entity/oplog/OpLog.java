package com.drarenor.dap.middleware.lmc.entity.oplog;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexLifeCycle;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexTemplate;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.constants.IndexConstants;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Operation / change log, stored in Mongo {appId}_oplog and the lmc-op-log indices.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ElasticsearchIndexStrategy(
        indexName = IndexConstants.OP_LOG_INDEX_NAME,
        aliasName = IndexConstants.OP_LOG_ALIAS_NAME,
        mappingPath = "static/templates/lmc_oplog.json",
        shards = "${spring.elasticsearch.shards.op-log}",
        replicas = "${spring.elasticsearch.replicas.op-log}",
        refreshInterval = "${spring.elasticsearch.refresh_interval}",
        autoCreate = false
)
@ElasticsearchIndexTemplate(
        templateName = IndexConstants.OP_LOG_INDEX_TEMPLATE_NAME,
        indexPatterns = IndexConstants.OP_LOG_INDEX_TEMPLATE_INDEX_PATTERNS,
        forceUpdate = true
)
@ElasticsearchIndexLifeCycle(
        lifecycleRolloverAlias = IndexConstants.OP_LOG_LIFE_CYCLE_ROLLOVER_ALIAS,
        hotRolloverMaxPrimaryShardSize = "${spring.elasticsearch.ilm.op-log.hot.rollover.max_primary_shard_size}",
        hotRolloverMaxSize = "${spring.elasticsearch.ilm.op-log.hot.rollover.max_size}",
        hotRolloverMaxAge = "${spring.elasticsearch.ilm.op-log.hot.rollover.max_age}",
        warmMinAge = "${spring.elasticsearch.ilm.op-log.warm.min_age}",
        warmNumberOfReplicas = "${spring.elasticsearch.ilm.op-log.warm.number_of_replicas}",
        warmShrinkNumberOfShards = "${spring.elasticsearch.ilm.op-log.warm.shrink_number_of_shards}",
        coldMinAge = "${spring.elasticsearch.ilm.op-log.cold.min_age}",
        coldNumberOfReplicas = "${spring.elasticsearch.ilm.op-log.cold.number_of_replicas}",
        deleteMinAge = "${spring.elasticsearch.ilm.op-log.delete.min_age}"
)
public class OpLog extends BaseEntity implements Document<OpLog> {

    // Field names are the document keys. A rename must also change
    // static/templates/lmc_oplog.json. Otherwise the old key is dropped on read, since BaseEntity
    // ignores unknown properties.
    private String appId;
    // ModifiedInfo.generateOplog does not set appName.
    private String appName;
    private String moduleId;
    private String actId;
    private String operationType;
    private String tenantId;
    private String tenantName;
    private String primaryKey;
    private String primaryName;
    private String editUserId;
    private String editUserName;
    // The editor's own time string, separate from createDate and modifyDate.
    private String editTime;
    private String editPlace;
    private String actionId;
    private String source;
    private String operationObject;
    private String template;
    private String remark;
    // Left null by ModifiedInfo.generateOplog. They come from the field comparison.
    private Map<String, Object> content;
    private List<ChangeInfo> changeInfoList;
}
