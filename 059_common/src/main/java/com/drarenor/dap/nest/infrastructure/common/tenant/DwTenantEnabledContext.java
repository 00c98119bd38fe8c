/*
 * Keeps a DwTenantEnabledContextEntity per thread in a java.lang.ThreadLocal, reached through a
 * lazily created singleton.
 */
package com.drarenor.dap.nest.infrastructure.common.tenant;

import com.drarenor.dap.nest.kernel.core.context.DwContext;

public class DwTenantEnabledContext extends DwContext<DwTenantEnabledContextEntity> {

    private static ThreadLocal<DwTenantEnabledContextEntity> tenantContext;

    private DwTenantEnabledContext() {
        tenantContext = new ThreadLocal<>();
    }

    public static DwTenantEnabledContext getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised, and its one instance built, only on the first getInstance
     * call; that constructor is also what creates the ThreadLocal.
     */
    private static class InstanceHolder {

        private static final DwTenantEnabledContext instance = new DwTenantEnabledContext();
    }

    @Override
    public DwTenantEnabledContextEntity set(DwTenantEnabledContextEntity dwTenantContextEntity) {
        tenantContext.set(dwTenantContextEntity);
        return dwTenantContextEntity;
    }

    @Override
    public DwTenantEnabledContextEntity get() {
        return tenantContext.get();
    }

    /**
     * On pooled threads, a value that is not removed stays visible to the next task run on that
     * thread.
     */
    public void remove() {
        tenantContext.remove();
    }
}
