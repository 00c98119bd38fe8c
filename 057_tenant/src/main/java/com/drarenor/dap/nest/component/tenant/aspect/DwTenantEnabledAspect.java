/*
 * Around advice for methods annotated with @DwTenantEnabled or declared in an annotated type. It
 * makes sure the current thread has a DwTenantEnabledContextEntity, then appends a MethodTenant
 * entry with the method's full name, flag and order before proceeding. The entry is not removed
 * after the call returns, so entries gather on the thread's entity until
 * DwTenantEnabledContext.remove is called.
 */
package com.drarenor.dap.nest.component.tenant.aspect;

import com.drarenor.dap.nest.component.tenant.annotation.DwTenantEnabled;
import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContext;
import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContextEntity;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAspectUtil;

import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;

@Aspect
@Order(-1)
public class DwTenantEnabledAspect {

    @Pointcut("@within(com.drarenor.dap.nest.component.tenant.annotation.DwTenantEnabled) || @annotation(com.drarenor.dap.nest.component.tenant.annotation.DwTenantEnabled)")
    public void pointcut() {

    }

    @Around(value = "pointcut()")
    public Object around(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        var annotation = DwAspectUtil.getAnnotation(proceedingJoinPoint, DwTenantEnabled.class);
        if (Objects.nonNull(annotation)) {
            var tenantEnabled = annotation.value();
            var orderPriority = annotation.order();

            var contextEntity = DwTenantEnabledContext.getInstance().get();
            // The entity is created once per thread; tenant id and sid are copied from the
            // authentication context only if one is set, otherwise they stay null.
            if (Objects.isNull(contextEntity)) {
                contextEntity = new DwTenantEnabledContextEntity();
                var userContext = DwAuthenticationContext.getInstance().get();
                if (Objects.nonNull(userContext)) {
                    contextEntity.setTenantId(userContext.getTenantId());
                    contextEntity.setTenantSid(userContext.getTenantSid());
                }
                DwTenantEnabledContext.getInstance().set(contextEntity);
            }

            contextEntity.addMethodTenantEnabled(DwTenantEnabledContextEntity.MethodTenant.builder()
                .methodName(DwAspectUtil.getFullName(proceedingJoinPoint))
                .tenantEnabled(tenantEnabled)
                .order(orderPriority)
                .build()
            );
        }

        return proceedingJoinPoint.proceed();
    }
}
