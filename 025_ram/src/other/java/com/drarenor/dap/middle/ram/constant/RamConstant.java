/*
 * Shared string constants for the ram module: the app name, the default API URL pattern, a prefix
 * and suffix for security log entries, and the cache-purge topic and message delimiter.
 */
package com.drarenor.dap.middle.ram.constant;

/**
 * ram 常量
 *
 */
public interface RamConstant {

    /**
     * 本应用名称
     */
    String APP = "middleware";

    /**
     * api url 匹配
     */
    String[] DEFAULT_URL_MAPPINGS = {"/api/*"};

    /**
     * 安全日志标志
     */
    String SECURITY_LOG_PREFIX = "[cyberSecurity]";
    String SECURITY_LOG_SUFFIX = "[cyberSecurityLogEnd]";

    /**
     * cache message分隔符
     */
    String MESSAGE_DELIMITER = "@@";

    /**
     * 缓存清除消息topic
     */
    String CACHE_PURGE_TOPIC = "ram:cache:purge";

    /**
     * api资源商品编码前缀
     */
    String SUBSCRIBE_POLICY_PREFIX = "api:group:";

}
