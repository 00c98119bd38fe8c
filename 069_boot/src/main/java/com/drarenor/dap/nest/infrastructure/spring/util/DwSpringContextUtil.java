package com.drarenor.dap.nest.infrastructure.spring.util;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * Holds the application context for the static helpers; set as the context is created (registered in
 * META-INF/spring.factories).
 */
public class DwSpringContextUtil implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    /**
     * Null until initialize runs. Being static, it holds the context initialized last.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * @return the application's start class (its {@code @SpringBootConfiguration} class)
     */
    public static Class<?> getMainApplicationClass() {
        String[] names = applicationContext.getBeanNamesForAnnotation(SpringBootConfiguration.class);
        // Null when no bean carries the annotation, and the first name when several do.
        // getUserClass strips the CGLIB subclass that proxied configuration classes get.
        return 0 == names.length ? null : ClassUtils.getUserClass(applicationContext.getType(names[0]));
    }
}
