/*
 * Describes one log record stored in an Elasticsearch index and rebuilds it from a search hit's
 * source map. The class-level annotations give the index, alias, mapping file, template and
 * lifecycle settings, and the fields mirror the source keys one for one. deserialization writes
 * the fields from the map into this same instance and returns it, so a caller can create an empty
 * EspLog and fill it in one chained call. Text fields fall back to an empty string when their key
 * is absent, whereas the number and byte fields are set only when the map holds a non-null value.
 * The accessors read and replace fields directly, with no checks or conversion.
 */
package com.drarenor.dap.middleware.lmc.entity.esplog;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexLifeCycle;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexTemplate;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

/**
 * The template pattern lmc-esp-log-* covers every index whose name starts with lmc-esp-log-.
 * Shards, replicas, refresh interval and each lifecycle phase size, age or count are written as
 * ${...} property placeholders rather than literal values, so tuning them is a configuration
 * change, while the index, alias, template and mapping path names are fixed literals here.
 */
@ElasticsearchIndexStrategy(
        indexName = "lmc-esp-log",
        aliasName = "lmc-esp-log-alias",
        mappingPath = "static/templates/lmc_esplog.json",
        shards = "${spring.elasticsearch.shards.esp-log}",
        replicas = "${spring.elasticsearch.replicas.esp-log}",
        refreshInterval = "${spring.elasticsearch.refresh_interval}",
        mappingSize = true,
        autoCreate = false
)
@ElasticsearchIndexTemplate(
        templateName = "lmc-esp-log-template",
        indexPatterns = "lmc-esp-log-*",
        forceUpdate = true
)
@ElasticsearchIndexLifeCycle(
        lifecycleRolloverAlias = "lmc-esp-log-rollover-alias",
        hotRolloverMaxPrimaryShardSize = "${spring.elasticsearch.ilm.esp-log.hot.rollover.max_primary_shard_size}",
        hotRolloverMaxSize = "${spring.elasticsearch.ilm.esp-log.hot.rollover.max_size}",
        hotRolloverMaxAge = "${spring.elasticsearch.ilm.esp-log.hot.rollover.max_age}",
        warmMinAge = "${spring.elasticsearch.ilm.esp-log.warm.min_age}",
        warmNumberOfReplicas = "${spring.elasticsearch.ilm.esp-log.warm.number_of_replicas}",
        warmShrinkNumberOfShards = "${spring.elasticsearch.ilm.esp-log.warm.shrink_number_of_shards}",
        coldMinAge = "${spring.elasticsearch.ilm.esp-log.cold.min_age}",
        coldNumberOfReplicas = "${spring.elasticsearch.ilm.esp-log.cold.number_of_replicas}",
        deleteMinAge = "${spring.elasticsearch.ilm.esp-log.delete.min_age}"
)
public class EspLog extends BaseEntity implements Document<EspLog> {

    private String reqId;

    private String state;

    private String stepNumber;

    private String stateCode;

    private String request;

    private String requestAp;

    private String requestApVersion;

    private String requestApIp;

    private String requestApId;

    private String requestApUid;

    private String requestApUser;

    private String requestTimestamp;

    private String service;

    private String serviceApUid;

    private String serviceApId;

    private String serviceApIp;

    private String serviceAp;

    private String serviceName;

    private String serviceDescription;

    private String serviceVersion;

    // Kept as BigDecimal so a size read from the source as an integer or as decimal text keeps its
    // exact value; it stays null until deserialization finds a non-null messageSize.
    private BigDecimal messageSize;

    private String platformTime;

    private String standardTime;

    private String dataKey;

    private String operation;

    private String unionApIp;

    private Integer logDisplayPriority;

    private String msgFormat;

    private String reqUnionIp;

    private String tenantId;

    // Stays null when the source has no ts value; otherwise it is parsed from the text form of
    // whatever number the map holds.
    private Long ts;

    private String appId;

    // Holds raw bytes, while the source map carries them as Base64 text that deserialization
    // decodes.
    private byte[] compressedMessage;

    private String pinpointId;

    /**
     * Fills this entity from the document source map
     *
     * @param documentId the document id
     * @param map the source map
     * @return EspLog
     */
    @Override
    public EspLog deserialization(String documentId, Map<String, Object> map) {
        // Each text field uses getOrDefault, so a missing key becomes "" rather than null; the
        // default applies only when the key is absent, and a present value is turned into text
        // with toString, so a number such as 5 becomes "5".
        this.reqId = map.getOrDefault("reqId", "").toString();

        this.state = map.getOrDefault("state", "").toString();

        this.stepNumber = map.getOrDefault("stepNumber", "").toString();

        this.stateCode = map.getOrDefault("stateCode", "").toString();

        this.request = map.getOrDefault("request", "").toString();

        this.requestAp = map.getOrDefault("requestAp", "").toString();

        this.requestApVersion = map.getOrDefault("requestApVersion", "").toString();

        this.requestApIp = map.getOrDefault("requestApIp", "").toString();

        this.requestApId = map.getOrDefault("requestApId", "").toString();

        this.requestApUid = map.getOrDefault("requestApUid", "").toString();

        this.requestApUser = map.getOrDefault("requestApUser", "").toString();

        this.requestTimestamp = map.getOrDefault("requestTimestamp", "").toString();

        this.service = map.getOrDefault("service", "").toString();

        this.serviceApUid = map.getOrDefault("serviceApUid", "").toString();

        this.serviceApId = map.getOrDefault("serviceApId", "").toString();

        this.serviceApIp = map.getOrDefault("serviceApIp", "").toString();

        this.serviceAp = map.getOrDefault("serviceAp", "").toString();

        this.serviceName = map.getOrDefault("serviceName", "").toString();

        this.serviceDescription = map.getOrDefault("serviceDescription", "").toString();

        this.serviceVersion = map.getOrDefault("serviceVersion", "").toString();

        // Unlike the text fields, messageSize is assigned only when the value is non-null, so on a
        // reused instance a missing value leaves the earlier size in place. The value is parsed
        // from its text form: an Integer 2048 becomes BigDecimal 2048 and a Double 12.5 becomes
        // 12.5, while text that is not a number throws NumberFormatException.
        if (Objects.nonNull(map.get("messageSize"))) {
            this.messageSize = new BigDecimal(map.get("messageSize").toString());
        }

        this.platformTime = map.getOrDefault("platformTime", "").toString();

        this.standardTime = map.getOrDefault("standardTime", "").toString();

        this.dataKey = map.getOrDefault("dataKey", "").toString();

        this.operation = map.getOrDefault("operation", "").toString();

        this.unionApIp = map.getOrDefault("unionApIp", "").toString();

        // parseInt needs whole-number text: a value whose text is "3" gives 3, but one whose text
        // is "3.0" throws NumberFormatException; a null or absent value leaves the field
        // unchanged.
        if (Objects.nonNull(map.get("logDisplayPriority"))) {
            this.logDisplayPriority = Integer.parseInt(map.get("logDisplayPriority").toString());
        }

        this.msgFormat = map.getOrDefault("msgFormat", "").toString();

        this.reqUnionIp = map.getOrDefault("reqUnionIp", "").toString();

        this.tenantId = map.getOrDefault("tenantId", "").toString();

        // Long.valueOf reads a Long or Integer value through its text, so 42 becomes 42L; a
        // decimal such as 42.0 has the text "42.0" and throws NumberFormatException.
        if (Objects.nonNull(map.get("ts"))) {
            this.ts = Long.valueOf(map.get("ts").toString());
        }

        this.appId = map.getOrDefault("appId", "").toString();

        // The stored string must be valid Base64, or the JDK decoder throws
        // IllegalArgumentException; every 4 Base64 characters yield 3 bytes, so a 12-character
        // value without padding decodes to 9 bytes.
        if (Objects.nonNull(map.get("compressedMessage"))) {
            this.compressedMessage = Base64.getDecoder().decode(map.get("compressedMessage").toString());
        }

        this.pinpointId = map.getOrDefault("pinpointId", "").toString();

        // Returns the same instance that was filled, not a new object, so the caller's reference
        // and the return value are one entity.
        return this;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequestAp() {
        return requestAp;
    }

    public void setRequestAp(String requestAp) {
        this.requestAp = requestAp;
    }

    public String getRequestApVersion() {
        return requestApVersion;
    }

    public void setRequestApVersion(String requestApVersion) {
        this.requestApVersion = requestApVersion;
    }

    public String getRequestApIp() {
        return requestApIp;
    }

    public void setRequestApIp(String requestApIp) {
        this.requestApIp = requestApIp;
    }

    public String getRequestApId() {
        return requestApId;
    }

    public void setRequestApId(String requestApId) {
        this.requestApId = requestApId;
    }

    public String getRequestApUid() {
        return requestApUid;
    }

    public void setRequestApUid(String requestApUid) {
        this.requestApUid = requestApUid;
    }

    public String getRequestApUser() {
        return requestApUser;
    }

    public void setRequestApUser(String requestApUser) {
        this.requestApUser = requestApUser;
    }

    public String getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(String requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceApUid() {
        return serviceApUid;
    }

    public void setServiceApUid(String serviceApUid) {
        this.serviceApUid = serviceApUid;
    }

    public String getServiceAp() {
        return serviceAp;
    }

    public void setServiceAp(String serviceAp) {
        this.serviceAp = serviceAp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public BigDecimal getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(BigDecimal messageSize) {
        this.messageSize = messageSize;
    }

    public String getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(String platformTime) {
        this.platformTime = platformTime;
    }

    public String getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getUnionApIp() {
        return unionApIp;
    }

    public void setUnionApIp(String unionApIp) {
        this.unionApIp = unionApIp;
    }

    // May return null when the source had no logDisplayPriority, so unboxing the result into an
    // int would throw NullPointerException.
    public Integer getLogDisplayPriority() {
        return logDisplayPriority;
    }

    public void setLogDisplayPriority(Integer logDisplayPriority) {
        this.logDisplayPriority = logDisplayPriority;
    }

    public String getMsgFormat() {
        return msgFormat;
    }

    public void setMsgFormat(String msgFormat) {
        this.msgFormat = msgFormat;
    }

    public String getReqUnionIp() {
        return reqUnionIp;
    }

    public void setReqUnionIp(String reqUnionIp) {
        this.reqUnionIp = reqUnionIp;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    // Null when the source had no ts, so callers need a null check before using it as a primitive
    // long.
    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    // Returns the stored array itself, so changes the caller makes to its bytes also change this
    // entity.
    public byte[] getCompressedMessage() {
        return compressedMessage;
    }

    // Keeps the caller's array reference as given; later changes to that array show through
    // getCompressedMessage.
    public void setCompressedMessage(byte[] compressedMessage) {
        this.compressedMessage = compressedMessage;
    }

    public String getServiceApId() {
        return serviceApId;
    }

    public void setServiceApId(String serviceApId) {
        this.serviceApId = serviceApId;
    }

    public String getServiceApIp() {
        return serviceApIp;
    }

    public void setServiceApIp(String serviceApIp) {
        this.serviceApIp = serviceApIp;
    }

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }

    public String getPinpointId() {
        return pinpointId;
    }

    public void setPinpointId(String pinpointId) {
        this.pinpointId = pinpointId;
    }

}
