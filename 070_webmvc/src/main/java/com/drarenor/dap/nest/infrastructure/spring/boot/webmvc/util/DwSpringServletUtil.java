package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util;

import javax.servlet.http.HttpServletRequest;

/**
 * The request the current thread serves.
 */
public class DwSpringServletUtil {

    /**
     * One slot per thread. It is empty on any thread DwWebMVCContextLink never ran on.
     */
    private static final ThreadLocal<HttpServletRequest> httpServletRequestThreadLocal = new ThreadLocal<>();

    private DwSpringServletUtil() {
    }

    public static ThreadLocal<HttpServletRequest> getHttpServletRequestThreadLocal() {
        return httpServletRequestThreadLocal;
    }
}
