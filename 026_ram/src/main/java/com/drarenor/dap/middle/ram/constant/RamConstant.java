/*
 * Shared string constants for the ram module: the service name, the default filter URL pattern,
 * the security log markers, a message delimiter, and the key names for cache purging and policy
 * subscription.
 */
package com.drarenor.dap.middle.ram.constant;

public interface RamConstant {

    /**
     * 服务名
     */
    String APP = "middleware";

    /**
     * 默认过滤路径
     */
    String[] DEFAULT_URL_MAPPINGS = new String[]{"/api/*"};

    String SECURITY_LOG_PREFIX = "[cyberSecurity]";

    String SECURITY_LOG_SUFFIX = "[cyberSecurityLogEnd]";

    String MESSAGE_DELIMITER = "@";

    /**
     * 清理缓存
     */
    String CACHE_PURGE_TOPIC =  "ram:cache:purge";

    /**
     * 订阅策略Group
     */
    String SUBSCRIBE_POLICY_PREFIX = "api:group:";
}
