package com.drarenor.dap.nest.infrastructure.spring.boot;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * <br/>自动装配
 */
@Configuration
@ComponentScan(basePackages = DwAutoConfiguration.BasePackage)
public class DwAutoConfiguration {
    /**
     * Every component under this package prefix is picked up by the scan, so classes placed
     * outside it are not registered by this configuration.
     */
    public static final String BasePackage = "com.drarenor.dap.nest";
}
