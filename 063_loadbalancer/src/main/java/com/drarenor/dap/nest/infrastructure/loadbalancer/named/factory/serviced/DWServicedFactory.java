/*
 * A NamedContextFactory that keeps one child context per service name. It uses
 * DWServicedFactoryConfig as the default configuration for every child, so each service context
 * gets its own DWServicedTypedFactory, which DWRoundRobinLoadBalancer then queries for
 * per-client-type filters.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.DWABSTypedFactory;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedFactory;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedSpecification;
import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

public class DWServicedFactory extends DWABSTypedFactory<DWServicedSpecification> {

	public static final String NAMESPACE = "dwloadbalancer.service";
	/**
	 * Each service child context holds its own name under this literal key in its environment.
	 */
	public static final String PROPERTY_NAME = NAMESPACE + ".@servicename@.client.name";

	public DWServicedFactory() {
		this(DWServicedFactoryConfig.class, NAMESPACE, PROPERTY_NAME);
	}

	public DWServicedFactory(Class<?> defaultConfigType, String propertySourceName, String propertyName) {
		super(defaultConfigType, propertySourceName, propertyName);
	}


	/**
	 * Default configuration for every service child context; it is registered through the
	 * no-argument constructor.
	 */
	@ChildComponent
	public static class DWServicedFactoryConfig {

		/**
		 * Gives each service context its own typed factory, holding the
		 * DWServicedTypedSpecification beans visible from that context. A specification-supplied
		 * bean of the same type takes precedence.
		 */
		@ConditionalOnMissingBean
		@Bean
		public DWServicedTypedFactory dwChildTypeFactory(
				ObjectProvider<List<DWServicedTypedSpecification>> configurations) {
			DWServicedTypedFactory clientFactory = new DWServicedTypedFactory();
			clientFactory.setConfigurations(configurations.getIfAvailable(Collections::emptyList));
			return clientFactory;
		}

	}
}
