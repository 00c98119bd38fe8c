/*
 * Holds the data source route for the current thread; DwConnectionAspect reads it, and an unset
 * value means the default data source.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.DwDataSourceAnnotation;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadLocal;

public class DwDataSourceRoute {
    private static final DwThreadLocal<DwDataSourceAnnotation> route = new DwThreadLocal<>();

    public static DwThreadLocal<DwDataSourceAnnotation> getRoute() {
        return route;
    }
}
