/*
 * Holds connection pool limits, with defaults of 20 max idle, 500 max total and 10 min idle; each
 * default is replaced only when its setter is called.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.config;

public class JaRedisPoolConfig {
    private Integer maxIdle = 20;

    private Integer maxTotal = 500;

    private Integer minIdle = 10;


    public void setMaxIdle(final Integer maxIdle) {
        this.maxIdle = maxIdle;
    }

    public void setMaxTotal(final Integer maxTotal) {
        this.maxTotal = maxTotal;
    }

    public void setMinIdle(final Integer minIdle) {
        this.minIdle = minIdle;
    }

    public Integer getMaxIdle() {
        return maxIdle;
    }

    public Integer getMaxTotal() {
        return maxTotal;
    }

    public Integer getMinIdle() {
        return minIdle;
    }
}
