package com.drarenor.dap.nest.kernel.core.dapper.servicemesh;

import com.drarenor.dap.nest.kernel.core.dapper.DwDapperServiceSubscribe;

/**
 * Older name of {@link DwDapperServiceSubscribe}.
 */
public class DwServiceDependencyRegistry {

    private DwServiceDependencyRegistry() {
    }

    /**
     * Same as subscribe: a service is logged once, however often it is reported.
     */
    public static void reportDependency(String service) {
        DwDapperServiceSubscribe.subscribe(service);
    }
}
