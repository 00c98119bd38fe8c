/*
 * Holds Redis connection settings that load() binds from the YAML section named by
 * DwConfig.key("redis"). type selects standalone or cluster mode: cluster carries a
 * comma-separated node list, and simple carries the single-node settings. Credentials, timeouts,
 * retry count and pool limits sit alongside, and the defaults set in the field initializers stay
 * in place unless the YAML supplies a value through a setter.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.config;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;

public class JaRedisConfig {
    private int type = 0;//redis引用类型 0 单机 1 集群

    private String cluster; //集群：多节点配置127.0.0.1:7000,127.0.0.1:7001,127.0.0.1:7002,...

    private JaRedisSimpleConfig simple; //单机：配置：127.0.0.1:7000

    private String user;
    private String password;

    /**
     * Keeps the 10000 default unless the YAML sets it, and the same holds for soTimeout.
     */
    private Integer connectionTimeout = 10000;

    private Integer soTimeout = 10000;

    /**
     * Defaults to 3 when the YAML does not set it.
     */
    private Integer maxAttempts = 3;

    /**
     * Has no default, so getPool() returns null when the YAML has no pool section.
     */
    private JaRedisPoolConfig pool;


    /**
     * Returns whatever DwYamlProcessor maps from the "redis" configuration key into a new instance
     * of this class.
     */
    public static JaRedisConfig load() {
        return DwYamlProcessor.getConfig(DwConfig.key("redis"), JaRedisConfig.class);
    }


    public void setType(final int type) {
        this.type = type;
    }

    public void setCluster(final String cluster) {
        this.cluster = cluster;
    }

    public void setSimple(final JaRedisSimpleConfig simple) {
        this.simple = simple;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setConnectionTimeout(final Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(final Integer soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setMaxAttempts(final Integer maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setPool(final JaRedisPoolConfig pool) {
        this.pool = pool;
    }

    public int getType() {
        return type;
    }

    public String getCluster() {
        return cluster;
    }

    public JaRedisSimpleConfig getSimple() {
        return simple;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public Integer getSoTimeout() {
        return soTimeout;
    }

    public Integer getMaxAttempts() {
        return maxAttempts;
    }

    public JaRedisPoolConfig getPool() {
        return pool;
    }
}
