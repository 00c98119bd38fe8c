package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.config;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class DWServiceNamedFactoryAutoConfiguration {
    @Bean
    DWServicedFactory dwPartentTypedFactory(){
        return new DWServicedFactory();
    }
}
