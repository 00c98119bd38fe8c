/*
 * Holds one DwAuthenticationContextEntity per thread behind a single shared instance from
 * getInstance; set stores the entity, get reads the current thread's value, and remove clears it.
 */
package com.drarenor.dap.nest.infrastructure.common.authentication;

import com.drarenor.dap.nest.kernel.core.context.DwContext;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadLocal;

public class DwAuthenticationContext extends DwContext<DwAuthenticationContextEntity> {

    private static final DwAuthenticationContext instance = new DwAuthenticationContext();

    public static DwAuthenticationContext getInstance() {
        return instance;
    }

    private static final DwThreadLocal<DwAuthenticationContextEntity> threadLocal = new DwThreadLocal<>();

    @Override
    public DwAuthenticationContextEntity set(DwAuthenticationContextEntity context) {
        threadLocal.set(context);
        return context;
    }

    @Override
    public DwAuthenticationContextEntity get() {
        return threadLocal.get();
    }

    public void remove() {
        threadLocal.remove();
    }
}
