/*
 * Registers a configuration that component-scans everything under the base package, but skips
 * classes marked with ChildComponent and classes that Spring Boot's AutoConfigurationExcludeFilter
 * recognizes as auto-configurations, so neither kind is picked up by this scan.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot;

import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;

import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * <br/>自动装配
 */
@Configuration
@ComponentScan(basePackages = DwAutoConfiguration.BasePackage, excludeFilters = {
        // child-context configurations belong to their child contexts, auto-configurations to Spring Boot
        @ComponentScan.Filter(ChildComponent.class),
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class)})
public class DwAutoConfiguration {
    // Root of the scan. It must stay a compile-time constant because the ComponentScan annotation
    // reads it.
    public static final String BasePackage = "com.drarenor.dap.nest";
}
