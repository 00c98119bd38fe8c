package com.drarenor.dap.middleware.lmc.util;

import org.springframework.aop.framework.AopContext;

/**
 * Spring helpers.
 */
public final class SpringBeanUtils {

    private SpringBeanUtils() {
    }

    /**
     * The proxy of the bean whose method is running (exposeProxy is on), so self-calls pass its
     * advice; the bean itself when it has no proxy.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAopProxy(T bean) {
        try {
            // currentProxy throws IllegalStateException when no proxy is exposed for the running
            // call.
            return (T) AopContext.currentProxy();
        } catch (IllegalStateException e) {
            return bean;
        }
    }
}
