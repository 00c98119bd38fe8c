package com.drarenor.dap.middleware.autoconfigure.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * {@code dap.app.*}: settings of the application itself; the core reads none yet.
 */
@ConfigurationProperties(prefix = "dap.app")
public class AppProperties {
}
