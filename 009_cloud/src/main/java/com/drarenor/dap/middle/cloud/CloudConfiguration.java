/*
 * Auto-configuration ordered before HttpClientConfiguration that imports the RestTemplate setup,
 * enables discovery and Feign clients, and loads application-cloud.yml through a YAML property
 * source factory. It also registers the cloud exception handler bean.
 */
package com.drarenor.dap.middle.cloud;

import com.drarenor.dap.middle.cloud.exception.DapCloudExceptionHandler;
import com.drarenor.dap.middle.cloud.loadbalance.RestTemplateConfiguration;
import com.drarenor.dap.middle.cloud.propertysource.YamlPropertySourceFactory;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.commons.httpclient.HttpClientConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

/**
 * cloud 配置類別
 * <p>
 * cloud 相關開發~~
 */
@AutoConfiguration(before = {HttpClientConfiguration.class})
@Import(RestTemplateConfiguration.class)
@EnableDiscoveryClient
@EnableFeignClients
@PropertySource(value = "classpath:/application-cloud.yml", factory = YamlPropertySourceFactory.class)
public class CloudConfiguration {

    // Registered without any condition, so the handler exists whenever this auto-configuration is
    // applied.
    @Bean
    public DapCloudExceptionHandler dapCloudExceptionHandler() {
        return new DapCloudExceptionHandler();
    }
}
