/*
 * Abstract base for factories built on Spring Cloud's NamedContextFactory, which keeps one child
 * application context per name. Each child is built from the default configuration type plus the
 * specifications matching that name, and it receives the name in its environment under the given
 * property name.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory;

import java.util.Map;

import org.springframework.cloud.context.named.NamedContextFactory;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.support.GenericApplicationContext;

public abstract class DWABSTypedFactory<C extends NamedContextFactory.Specification> extends NamedContextFactory<C> {

    public DWABSTypedFactory(Class<?> defaultConfigType, String propertySourceName, String propertyName) {
        super(defaultConfigType, propertySourceName, propertyName);
    }

    public DWABSTypedFactory(Class<?> defaultConfigType, String propertySourceName, String propertyName,
                             Map<String, ApplicationContextInitializer<GenericApplicationContext>> applicationContextInitializers) {
        super(defaultConfigType, propertySourceName, propertyName);
    }
}
