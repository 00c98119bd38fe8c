/*
 * Declares the two Apollo-backed instance filters, one by state-mode region and one by tenant
 * version, each built for the service named by the same environment property.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;
import com.drarenor.dap.nest.loadbalancer.apollo.filter.ApolloStatemodeFilter;
import com.drarenor.dap.nest.loadbalancer.apollo.filter.ApolloTenantVersionFilter;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * ClientType feign
 */
@Configuration
@ChildComponent
public class DWLoadbalancerApolloConfig {

	@Bean
	DWServiceInstanceFilter apolloStatemodeFilter(Environment environment,
			ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService) {
		// If the property is unset, serviceName is null and string concatenation then yields
		// namespaces such as null_ar.
		String serviceName = environment.getProperty("dwloadbalancer.service.@servicename@.client.name");
		return new ApolloStatemodeFilter(serviceName, loadbalancerRequestTenantIdService);
	}

	@Bean
	DWServiceInstanceFilter apolloTenantVersionFilter(Environment environment,
                                                      ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService) {
		String serviceName = environment.getProperty("dwloadbalancer.service.@servicename@.client.name");
		// Each filter looks up and subscribes to its Apollo namespace in its constructor, so
		// creating these beans triggers config loading.
		return new ApolloTenantVersionFilter(serviceName, loadbalancerRequestTenantIdService);
	}

}
