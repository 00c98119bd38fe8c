package com.drarenor.dap.nest.infrastructure.middleware.redis.config;

import lombok.Getter;
import lombok.Setter;

/**
 * One Redis node.
 */
@Getter
@Setter
public class JaRedisSimpleConfig {
    /**
     * Defaults used by JaJedisSimpleCommand when no simple section is configured.
     */
    private String host = "localhost";
    private int port = 6379;
}
