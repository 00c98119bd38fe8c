/*
 * Does nothing when a servlet request starts and clears the tenant-enabled context when it ends,
 * so that state does not carry over.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.listener;

import com.drarenor.dap.nest.infrastructure.common.tenant.DwTenantEnabledContext;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

public class DWTenantServletRequestListener implements ServletRequestListener {
  public static final Integer SERVLET_REQUEST_LISTENER_ORDER = 1000;

  @Override
  public void requestInitialized(ServletRequestEvent servletRequestEvent) {
  }

  @Override
  public void requestDestroyed(ServletRequestEvent servletRequestEvent) {
    DwTenantEnabledContext.getInstance().remove();
  }
}
