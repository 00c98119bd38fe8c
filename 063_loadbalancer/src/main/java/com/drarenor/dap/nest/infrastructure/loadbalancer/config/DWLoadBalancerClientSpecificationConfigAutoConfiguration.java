/*
 * Registers DWLoadBalancerClientConfiguration as a load-balancer client specification that applies
 * to every client child context.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.config;

import org.springframework.cloud.loadbalancer.annotation.LoadBalancerClientSpecification;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class DWLoadBalancerClientSpecificationConfigAutoConfiguration{

    @Bean
    LoadBalancerClientSpecification loadBalancerClientSpecification() {
        // In Spring Cloud's NamedContextFactory, a specification whose name starts with "default."
        // is applied to every named child context.
        return new LoadBalancerClientSpecification("default.nest.loadbalancer",
                new Class[]{DWLoadBalancerClientConfiguration.class});
    }
}
