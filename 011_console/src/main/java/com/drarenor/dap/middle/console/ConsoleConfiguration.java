/*
 * Spring Boot auto-configuration that component-scans the console package and its subpackages when
 * enabled.
 */
package com.drarenor.dap.middle.console;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ComponentScan;

/**
 * A missing property counts as enabled; any value other than true disables the scan.
 */
@AutoConfiguration
@ComponentScan(basePackages = "com.drarenor.dap.middle.console")
@ConditionalOnProperty(name = "dap.middleware.console", havingValue = "true", matchIfMissing = true)
public class ConsoleConfiguration {
}
