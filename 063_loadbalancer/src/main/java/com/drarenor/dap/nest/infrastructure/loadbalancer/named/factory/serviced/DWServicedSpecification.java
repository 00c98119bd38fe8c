/*
 * Marks specifications for DWServicedFactory, whose child contexts are named by service.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced;

import org.springframework.cloud.context.named.NamedContextFactory;

public interface DWServicedSpecification extends NamedContextFactory.Specification {

}
