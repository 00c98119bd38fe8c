/*
 * Binds the settings under the prefix dw.dubbo.dispatcher.service to Lombok-generated getters and
 * setters. DwDubboProviderConfiguration copies them onto the dispatcher's ServiceBean.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider.temp;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Getter
@Setter
@Configuration
@ConfigurationProperties(
    prefix = "dw.dubbo.dispatcher.service"
)
public class DwDubboDispatcherServiceProperties {
    /**
     * Unset strings stay empty and unset numbers stay -1. These values are passed to the
     * ServiceBean setters unchanged, so they are what Dubbo receives when nothing is configured.
     */
    String version = "";
    String group = "";
    String path = "";
    /**
     * Export, registration and dynamic mode start enabled. Deprecation, async and sent start
     * disabled.
     */
    boolean export = true;
    String token = "";
    boolean deprecated = false;
    boolean dynamic = true;
    String accesslog = "";
    int executes = -1;
    boolean register = true;
    int weight = -1;
    String document = "";
    int delay = -1;
    String cluster = "";
    String proxy = "";
    int connections = -1;
    String onconnect = "";
    String ondisconnect = "";
    String owner = "";
    String layer = "";
    int retries = -1;
    String loadbalance = "";
    boolean async = false;
    int actives = -1;
    boolean sent = false;
    String mock = "";
    String validation = "";
    int timeout = -1;
    String cache = "";
    String tag = "";
    String scope = "";
    String preferSerialization = "";

}
