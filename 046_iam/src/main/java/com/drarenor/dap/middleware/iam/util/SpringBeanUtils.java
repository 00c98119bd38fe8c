package com.drarenor.dap.middleware.iam.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the application's beans, for code that is not itself a bean (listeners, prototypes).
 */
@Component
public class SpringBeanUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // Set by Spring when the context starts; getBean before that throws NullPointerException.
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        // Throws when no bean, or more than one bean, of the type exists.
        return applicationContext.getBean(type);
    }
}
