/*
 * Supplies the default reactive load balancer for load-balancer client child contexts. Each one is
 * a DWRoundRobinLoadBalancer built from three parts: the client's lazily resolved instance list
 * supplier, the client name and the shared DWServicedFactory.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.config;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedFactory;
import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.loadbalancer.core.ReactorLoadBalancer;
import org.springframework.cloud.loadbalancer.core.ServiceInstanceListSupplier;
import org.springframework.cloud.loadbalancer.support.LoadBalancerClientFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Load balancer client configuration.
 */
@Configuration(proxyBeanMethods = false)
@ChildComponent
public class DWLoadBalancerClientConfiguration {

    /**
     * Because of ConditionalOnMissingBean, this bean is created only when the child context has no
     * other ReactorLoadBalancer, so a client-specific configuration can replace it.
     */
    @Bean
    @ConditionalOnMissingBean
    public ReactorLoadBalancer<ServiceInstance> reactorServiceInstanceLoadBalancer(Environment environment,
                                                                                   LoadBalancerClientFactory loadBalancerClientFactory,
                                                                                   DWServicedFactory dwPartentTypedFactory) {
        // LoadBalancerClientFactory writes each child context's client name into that context's
        // environment under PROPERTY_NAME, so this is the name of the client being built.
        String name = environment.getProperty(LoadBalancerClientFactory.PROPERTY_NAME);
        return new DWRoundRobinLoadBalancer(loadBalancerClientFactory
                .getLazyProvider(name, ServiceInstanceListSupplier.class),
                name, dwPartentTypedFactory);
    }

}
