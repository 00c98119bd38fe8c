/*
 * Spring Boot auto-configuration that turns on service discovery and Feign clients and imports the
 * RestTemplate setup. It loads properties from application-cloud.yml on the classpath and
 * registers the cloud exception handler as a bean.
 */
package com.drarenor.dap.middle.cloud;

import com.drarenor.dap.middle.cloud.exception.DapCloudExceptionHandler;
import com.drarenor.dap.middle.cloud.loadbalance.RestTemplateConfiguration;
import com.drarenor.dap.middle.cloud.propertysource.YamlPropertySourceFactory;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

@AutoConfiguration
@Import(value = RestTemplateConfiguration.class)
@EnableDiscoveryClient
@EnableFeignClients
@PropertySource(value = "classpath:/application-cloud.yml", factory = YamlPropertySourceFactory.class)
public class CloudConfiguration {

    @Bean
    public DapCloudExceptionHandler dapCloudExceptionHandler() {
        return new DapCloudExceptionHandler();
    }
}
