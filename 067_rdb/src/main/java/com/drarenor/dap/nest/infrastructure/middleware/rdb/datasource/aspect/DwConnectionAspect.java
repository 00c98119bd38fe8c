/*
 * Intercepts DataSource.getConnection(). When the current thread carries a route from
 * DwDataSourceRoute, it returns a connection from the matching entry of the DwDataSourceFactory
 * pool instead of proceeding. Without a route the original call runs unchanged. A slave route
 * inside a running transaction is redirected to its master name. A connection-time threshold is
 * kept in a static field for alarm reporting.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.aspect;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.DwDataSourceFactory;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.DwDataSourceRoute;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta.DwDataSourceAnnotation;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.transaction.DwTransactionProcessor;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.DwAlarm;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Map;

import javax.sql.DataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Aspect
@Component
@ConditionalOnProperty(name = "dw.datasource.enabled", havingValue = "true")
public class DwConnectionAspect {
    private static long timeoutDbConn;

    static {
        // Sets the threshold from dw.dapper.common.timeout.db-conn, defaulting to 200, through the
        // common property listener.
        DwPropertyListener.addAndRunCommonListener(() -> timeoutDbConn = DwProperty.getLong("dw.dapper.common.timeout.db-conn", 200L));
    }

    private static final String keyTimeoutDbConn = "dw.dapper.common.timeout.db-conn";

    /**
     * Matches only the no-argument getConnection(); getConnection(user, password) is not advised.
     */
    @Pointcut("execution(* javax.sql.DataSource.getConnection())")
    public void pointcut() {
    }

    @Around(value = "pointcut()")
    public Object aroundAdvice(ProceedingJoinPoint pjp) throws Throwable {
        return getConnection(pjp);
    }

    private Object getConnection(ProceedingJoinPoint pjp) throws Throwable {
        DwDataSourceAnnotation route = DwDataSourceRoute.getRoute().get();
        if (null == route) {
            return pjp.proceed();
        }
        DataSource dataSource = null;
        Map<String, DataSource> dataSourcePool = DwDataSourceFactory.get();
        if (DwCollectionUtil.isNotEmpty(dataSourcePool)) {
            // Either Spring's actual-transaction flag or DwTransactionProcessor's own flag counts
            // as a running transaction.
            if (route.isSlaver() && (TransactionSynchronizationManager.isActualTransactionActive() || DwTransactionProcessor.isBeginSpringTx())) {
                String master = route.getMaster();
                // An empty master name falls back to the intercepted data source itself.
                if (!DwStringUtil.isNotEmpty(master)) {
                    DwLog.get().debug("datasource route slave by : master");
                    return pjp.proceed();
                } else {
                    dataSource = dataSourcePool.get(master);
                }
            } else {
                DwLog.get().debug("datasource route by : {}", route.getName());
                dataSource = dataSourcePool.get(route.getName());
            }
        }
        // Null here means the pool was empty or had no entry under the chosen name; for example, a
        // route named "order" against a pool holding only "user" throws.
        if (null == dataSource) {
            throw new RuntimeException("switch datasource error, datasource is null : " + route.getName());
        } else {
            DwLog.get().debug("datasource route by : {}", route.getName());
            // The connection comes from the pooled data source, so on this path the intercepted
            // target is never called.
            return dataSource.getConnection();
        }
    }

    private void alarm(long start, ProceedingJoinPoint pjp) {
        long end = System.currentTimeMillis() - start;
        DwAlarm.alarmAndLog(end > timeoutDbConn, () -> {
            Object target = pjp.getTarget();
            String poolName = "";
            if (target instanceof HikariDataSource) {
                poolName = ((HikariDataSource) target).getPoolName();
            }

            return String.format("javax.sql.DataSource.getConnection poolName:%s timeout: %s > %s", poolName + "", end, timeoutDbConn);
        }, () -> "javax.sql.DataSource.getConnection timeout");
    }
}
