package com.drarenor.dap.middleware.dmc.common.context;

/**
 * Stand-in for the DMC client SDK's tenant context (not to be had here): the tenant of the current
 * thread, stored with the files a DMC client uploads when neither the file nor the client names one.
 */
public final class TenantHolder {

    private static final ThreadLocal<String> TENANT = new ThreadLocal<>();

    private TenantHolder() {
    }

    public static void setContext(String tenantId) {
        TENANT.set(tenantId);
    }

    public static String getContext() {
        return TENANT.get();
    }

    public static void clearContext() {
        TENANT.remove();
    }
}
