package com.drarenor.dap.nest.infrastructure.dubbo.common;

import org.apache.dubbo.config.spring.context.annotation.EnableDubbo;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * nest dubbo config class.
 */
@Configuration
@ConditionalOnProperty(prefix = "dubbo.registry", name = "address")
@EnableDubbo(scanBasePackages = { "com.drarenor.dap.nest.infrastructure.dubbo" })
public class DwDubboConfiguration {
}
