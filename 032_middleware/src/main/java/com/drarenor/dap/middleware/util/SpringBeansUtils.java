package com.drarenor.dap.middleware.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Beans for code that is not itself a bean; set up as a bean by the core auto-configuration.
 */
public class SpringBeansUtils implements ApplicationContextAware {

    /**
     * Static so code outside Spring can reach it; it stays null until Spring calls
     * setApplicationContext on the bean.
     */
    private static ApplicationContext context;

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        // Requires the context to be set first; before that this throws NullPointerException.
        return context.getBean(type);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        setContext(applicationContext);
    }

    private static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
