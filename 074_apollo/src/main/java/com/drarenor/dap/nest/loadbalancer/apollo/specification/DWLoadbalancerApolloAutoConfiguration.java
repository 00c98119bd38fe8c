/*
 * Registers the Apollo-backed typed specification for the feign client type as the bean
 * childTypedSpecification.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedSpecification;

import com.drarenor.dap.nest.loadbalancer.nacos.specification.DWLoadbalancerNacosAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * ClientType feign; routed by Apollo where Nacos does not route
 */
@Configuration
@AutoConfigureAfter(DWLoadbalancerNacosAutoConfiguration.class)
@ConditionalOnMissingBean(name = "childTypedSpecification")
public class DWLoadbalancerApolloAutoConfiguration {
	
    
    @Bean
    DWServicedTypedSpecification childTypedSpecification() {
        // This class is evaluated after the Nacos auto-configuration and skipped when a bean named
        // childTypedSpecification already exists; otherwise the specification carries
        // DWLoadbalancerApolloConfig as its configuration class.
        return new ApolloTypedSpecification("feign", new Class[]{DWLoadbalancerApolloConfig.class});
    }
    
    
    
}
