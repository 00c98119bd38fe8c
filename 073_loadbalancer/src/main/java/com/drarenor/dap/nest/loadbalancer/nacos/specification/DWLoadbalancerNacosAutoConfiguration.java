/*
 * Registers a typed specification named "feign" carrying DWLoadbalancerNacosConfig as its
 * configuration class, but only when the property dw.nacos.serverAddr is set.
 */
package com.drarenor.dap.nest.loadbalancer.nacos.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedSpecification;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "dw.nacos.serverAddr")
public class DWLoadbalancerNacosAutoConfiguration {


    @Bean
    DWServicedTypedSpecification childTypedSpecification() {
        return new NacosTypedSpecification("feign", new Class<?>[]{DWLoadbalancerNacosConfig.class});
    }

}
