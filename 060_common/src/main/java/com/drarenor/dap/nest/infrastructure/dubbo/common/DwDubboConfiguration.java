package com.drarenor.dap.nest.infrastructure.dubbo.common;

import org.apache.dubbo.config.spring.context.annotation.EnableDubbo;
import org.springframework.context.annotation.Configuration;

/**
 * nest dubbo config class.
 */
@Configuration
@EnableDubbo(scanBasePackages = { "com.drarenor.dap.nest.infrastructure.dubbo" })
public class DwDubboConfiguration {
}
