/*
 * Per-thread holder for a DwTenantEnabledContextEntity, created lazily through the holder class.
 * The static ThreadLocal is assigned by the constructor, so it exists only after the first
 * getInstance call; on pooled threads remove must run after each task, or the next task sees the
 * old entity.
 */
package com.drarenor.dap.nest.component.tenant.context;

public class DwTenantEnabledContext {

    private static ThreadLocal<DwTenantEnabledContextEntity> tenantContext;

    private DwTenantEnabledContext() {
        tenantContext = new ThreadLocal<>();
    }

    public static DwTenantEnabledContext getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DwTenantEnabledContext instance = new DwTenantEnabledContext();
    }

    public DwTenantEnabledContextEntity set(final DwTenantEnabledContextEntity dwTenantContextEntity) {
        tenantContext.set(dwTenantContextEntity);
        return dwTenantContextEntity;
    }

    public DwTenantEnabledContextEntity get() {
        return tenantContext.get();
    }

    public void remove() {
        tenantContext.remove();
    }


}
