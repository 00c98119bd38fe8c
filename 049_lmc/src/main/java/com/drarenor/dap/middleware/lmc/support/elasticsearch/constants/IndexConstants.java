/*
 * Holds the fixed Elasticsearch names used for four log kinds (ESP, dev, event and operation
 * logs): for each, an index name, a read alias, a rollover alias for lifecycle-managed writes, an
 * index template name and the pattern that template matches. The values are plain string
 * constants, so any code that creates, aliases or searches these indices must use the same strings
 * to reach the same index.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch.constants;

/**
 * The ESP and OP template patterns end in "-*", so they only match names with a hyphen after the
 * prefix, while the DEV and EVENT patterns end in "*" right after the prefix and so also match the
 * bare prefix itself. The OP template name is written "oplog", unlike the "op-log" of its index
 * and alias names.
 */
public class IndexConstants {
    /**
     * ESPLog 索引前缀
     */
    public static final String ESP_LOG_INDEX_NAME = "lmc-esp-log";

    /**
     * ESPLog 别名前缀
     */
    public static final String ESP_LOG_ALIAS_NAME = "lmc-esp-log-alias";

    /**
     * 支持生命周期的ESPLog 别名前缀
     */
    public static final String ESP_LOG_LIFE_CYCLE_ROLLOVER_ALIAS = "lmc-esp-log-rollover-alias";

    /**
     * ESPLog  模板名称
     */
    public static final String ESP_LOG_INDEX_TEMPLATE_NAME = "lmc-esp-log-template";

    /**
     * ESPLog  模版匹配
     */
    public static final String ESP_LOG_INDEX_TEMPLATE_INDEX_PATTERNS = "lmc-esp-log-*";

    /**
     * DevLog 索引前缀
     */
    public static final String DEV_LOG_INDEX_NAME = "lmc-dev-log";

    /**
     * DevLog 别名前缀
     */
    public static final String DEV_LOG_ALIAS_NAME = "lmc-dev-log-alias";

    /**
     * 支持生命周期的DevLog 别名前缀
     */
    public static final String DEV_LOG_LIFE_CYCLE_ROLLOVER_ALIAS = "lmc-dev-log-rollover-alias";

    /**
     * DEVLog  模板名称
     */
    public static final String DEV_LOG_INDEX_TEMPLATE_NAME = "lmc-dev-log-template";

    /**
     * DEVLog  模版匹配
     */
    public static final String DEV_LOG_INDEX_TEMPLATE_INDEX_PATTERNS = "lmc-dev-log*";

    /**
     * EventLog 索引前缀
     */
    public static final String EVENT_LOG_INDEX_NAME = "lmc-event-log";

    /**
     * EventLog 别名前缀
     */
    public static final String EVENT_LOG_ALIAS_NAME = "lmc-event-log-alias";

    /**
     * EventLog  模版匹配
     */
    public static final String EVENT_LOG_INDEX_TEMPLATE_INDEX_PATTERNS = "lmc-event-log*";

    /**
     * EventLog  模板名称
     */
    public static final String EVENT_LOG_INDEX_TEMPLATE_NAME = "lmc-event-log-template";

    /**
     * 支持生命周期的EventLog 别名前缀
     */
    public static final String EVENT_LOG_LIFE_CYCLE_ROLLOVER_ALIAS = "lmc-event-log-rollover-alias";

    /**
     * OPLog 索引前缀
     */
    public static final String OP_LOG_INDEX_NAME = "lmc-op-log";

    /**
     * OPLog 别名前缀
     */
    public static final String OP_LOG_ALIAS_NAME = "lmc-op-log-alias";

    /**
     * OPLog  模板名称
     */
    public static final String OP_LOG_INDEX_TEMPLATE_NAME = "lmc-oplog-template";

    /**
     * 支持生命周期的OPLog 别名前缀
     */
    public static final String OP_LOG_LIFE_CYCLE_ROLLOVER_ALIAS = "lmc-op-log-rollover-alias";

    /**
     * OPLog  模版匹配
     */
    public static final String OP_LOG_INDEX_TEMPLATE_INDEX_PATTERNS = "lmc-op-log-*";
}
