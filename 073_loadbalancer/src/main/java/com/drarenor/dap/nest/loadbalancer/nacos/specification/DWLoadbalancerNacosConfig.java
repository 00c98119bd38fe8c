/*
 * Supplies the Nacos-routed instance filter as a child component, pairing the client service name
 * taken from the environment with the tenant-id service.
 */
package com.drarenor.dap.nest.loadbalancer.nacos.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;
import com.drarenor.dap.nest.loadbalancer.nacos.filter.DWNacosServiceInstanceFilter;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ChildComponent
@SuppressWarnings({"every", "checkstyle.every"})
public class DWLoadbalancerNacosConfig {


    @Bean
    DWServiceInstanceFilter dwnacosServiceInstanceFilter(Environment environment, ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService) {
        // The key contains the literal "@servicename@". If the property is absent, serviceName is
        // null and the filter reads data id "null_rt".
        String serviceName = environment.getProperty("dwloadbalancer.service.@servicename@.client.name");
        return new DWNacosServiceInstanceFilter(serviceName, loadbalancerRequestTenantIdService);
    }

}
