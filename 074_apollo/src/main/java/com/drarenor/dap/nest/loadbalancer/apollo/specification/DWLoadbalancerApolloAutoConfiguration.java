package com.drarenor.dap.nest.loadbalancer.apollo.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedSpecification;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * ClientType feign
 */
@Configuration
public class DWLoadbalancerApolloAutoConfiguration {
	
    
    /**
     * Registers the filters of DWLoadbalancerApolloConfig for the "feign" client type.
     */
    @Bean
    DWServicedTypedSpecification childTypedSpecification() {
        return new ApolloTypedSpecification("feign", new Class[]{DWLoadbalancerApolloConfig.class});
    }
    
    
    
}
