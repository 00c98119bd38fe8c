/*
 * A NamedContextFactory specification that supplies no configuration classes.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory;

import org.springframework.cloud.context.named.NamedContextFactory;

public class DWBaseConfigure implements NamedContextFactory.Specification{
    @Override
    public String getName() {
        return "";
    }

    @Override
    public Class<?>[] getConfiguration() {
        return new Class<?>[0];
    }
}
