/*
 * Listens to servlet request lifecycle events, ignoring request start and, when each request ends,
 * calling remove on the shared DwTenantEnabledContext instance.
 */
package com.drarenor.dap.nest.component.tenant.listener;

import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContext;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

public class DWTenantServletRequestListener implements ServletRequestListener {

    public static final Integer SERVLET_REQUEST_LISTENER_ORDER = 1000;

    @Override
    public void requestInitialized(ServletRequestEvent servletRequestEvent) {
    }

    @Override
    public void requestDestroyed(ServletRequestEvent servletRequestEvent) {
        // Runs when each request is destroyed, so the context is cleared per request even though
        // requestInitialized sets nothing.
        DwTenantEnabledContext.getInstance().remove();
    }
}
