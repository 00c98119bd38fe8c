package com.drarenor.dap.middle.ha.config;

import org.springframework.beans.factory.annotation.Value;

/**
 * The master (the application's spring.redis node) and the replica to fail over to.
 */
public class RedisHealthProperties {
    /**
     * No default: spring.redis.host must be set.
     */
    @Value("${spring.redis.host}")
    private String redisHost;
    @Value("${spring.redis.port:6379}")
    private int redisPort;
    @Value("${spring.redis.database:0}")
    private int redisDb;
    /**
     * "#{null}" leaves the password null when it is unset, which means no AUTH.
     */
    @Value("${spring.redis.password:#{null}}")
    private String redisPassword;
    /**
     * No default: the replica host must be set, or startup fails.
     */
    @Value("${dap.middleware.ha.redis2.host}")
    private String redis2Host;
    @Value("${dap.middleware.ha.redis2.port:6379}")
    private int redis2Port;
    @Value("${dap.middleware.ha.redis2.database:0}")
    private int redis2Db;
    /**
     * Null when unset, the same as the master's password.
     */
    @Value("${dap.middleware.ha.redis2.password:#{null}}")
    private String redis2Password;

    public String getRedisHost() {
        return redisHost;
    }

    public int getRedisPort() {
        return redisPort;
    }

    public int getRedisDb() {
        return redisDb;
    }

    public String getRedisPassword() {
        return redisPassword;
    }

    public String getRedis2Host() {
        return redis2Host;
    }

    public int getRedis2Port() {
        return redis2Port;
    }

    public int getRedis2Db() {
        return redis2Db;
    }

    public String getRedis2Password() {
        return redis2Password;
    }
}
