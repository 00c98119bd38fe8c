package com.drarenor.dap.nest.infrastructure.spring.boot.util;

import org.springframework.core.env.ConfigurableEnvironment;

/**
 * The environment of the application being started.
 */
public class DwSpringBootUtil {

    /**
     * Null until setEnvironment is called; each call replaces the previous value.
     */
    private static ConfigurableEnvironment environment;

    private DwSpringBootUtil() {
    }

    public static void setEnvironment(ConfigurableEnvironment environment) {
        DwSpringBootUtil.environment = environment;
    }
}
