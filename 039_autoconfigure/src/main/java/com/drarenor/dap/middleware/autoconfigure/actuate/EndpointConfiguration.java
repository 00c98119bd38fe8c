/*
 * Registers LogFileEndpoint as the primary LogFileWebEndpoint bean, so the logfile actuator
 * endpoint serves the log that LogUtils locates.
 */
package com.drarenor.dap.middleware.autoconfigure.actuate;

import com.drarenor.dap.middleware.autoconfigure.actuate.logging.LogFileEndpoint;

import org.springframework.boot.actuate.logging.LogFileWebEndpoint;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class EndpointConfiguration {

    @Primary
    @Bean
    public LogFileWebEndpoint logFileWebEndpoint() {
        // The shown read operation ignores both arguments and finds its file through LogUtils.
        return new LogFileEndpoint(null, null);
    }

}
