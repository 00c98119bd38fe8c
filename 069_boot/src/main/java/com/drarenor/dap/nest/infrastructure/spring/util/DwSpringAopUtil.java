package com.drarenor.dap.nest.infrastructure.spring.util;

import org.springframework.aop.framework.AopProxyUtils;

public class DwSpringAopUtil {

    protected DwSpringAopUtil() {
    }

    /**
     * @return the object behind an AOP proxy, or the object itself
     */
    public static Object getSingletonTarget(Object bean) {
        // Null for non-proxies and for proxies without a singleton target source; the bean itself
        // is returned then.
        Object target = AopProxyUtils.getSingletonTarget(bean);
        return null == target ? bean : target;
    }
}
