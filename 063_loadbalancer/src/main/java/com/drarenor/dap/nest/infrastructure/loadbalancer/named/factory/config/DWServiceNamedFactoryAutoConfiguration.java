/*
 * Creates the shared DWServicedFactory bean and gives it every DWServicedSpecification bean as its
 * per-name configuration set.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.config;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedFactory;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedSpecification;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class DWServiceNamedFactoryAutoConfiguration {
    @Bean
    DWServicedFactory dwPartentTypedFactory(ObjectProvider<List<DWServicedSpecification>> configurations){
        DWServicedFactory factory = new DWServicedFactory();
        // When no specification beans exist, an empty list is set, so each service child context
        // is built from the default configuration alone.
        factory.setConfigurations(configurations.getIfAvailable(Collections::emptyList));
        return factory;
    }
}
