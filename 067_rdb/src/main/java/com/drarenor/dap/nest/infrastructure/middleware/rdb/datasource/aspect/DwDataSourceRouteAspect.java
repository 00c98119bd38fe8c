package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.DwDataSourceRoute;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.DwDataSourceAnnotation;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.JaDataSource;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAspectUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Routes the connections of a {@link JaDataSource} method (or class) to its data source; see
 * {@link DwConnectionAspect}.
 */
@Aspect
@Component
@ConditionalOnProperty(name = "dw.datasource.enabled", havingValue = "true")
public class DwDataSourceRouteAspect {

    @Around("@annotation(com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.JaDataSource) "
            + "|| @within(com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.JaDataSource)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // The caller's route, possibly null, is kept so that nested annotated calls hand it back
        // on return.
        DwDataSourceAnnotation outer = DwDataSourceRoute.getRoute().get();
        DwDataSourceRoute.getRoute().set(DwDataSourceAnnotation.converter(DwAspectUtil.getAnnotation(joinPoint, JaDataSource.class)));
        try {
            return joinPoint.proceed();
        } finally {
            // Restored in finally, so an exception does not leave this route on the thread.
            DwDataSourceRoute.getRoute().set(outer);
        }
    }
}
