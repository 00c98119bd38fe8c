/*
 * Holds one DwLoadBalanceContextEntity per thread behind a single shared instance from
 * getInstance, in the same way as DwAuthenticationContext. set stores the entity and returns it,
 * get reads the current thread's value, and remove clears it.
 */
package com.drarenor.dap.nest.infrastructure.common.loadbalancer;

import com.drarenor.dap.nest.kernel.core.context.DwContext;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadLocal;

public class DwLoadBalanceContext extends DwContext<DwLoadBalanceContextEntity> {

    private static final DwLoadBalanceContext instance = new DwLoadBalanceContext();

    public static DwLoadBalanceContext getInstance() {
        return instance;
    }

    private static final DwThreadLocal<DwLoadBalanceContextEntity> threadLocal = new DwThreadLocal<>();

    @Override
    public DwLoadBalanceContextEntity set(DwLoadBalanceContextEntity context) {
        threadLocal.set(context);
        return context;
    }

    @Override
    public DwLoadBalanceContextEntity get() {
        return threadLocal.get();
    }

    public void remove() {
        threadLocal.remove();
    }
}
