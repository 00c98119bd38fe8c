/*
 * Records, for each call into a type or method carrying @DwTenantEnabled, whether tenant handling
 * is wanted and with what order. The entry goes into the DwTenantEnabledContext entity, which the
 * MyBatis interceptor reads to decide whether to inject the tenant sid. When no entity exists yet,
 * one is created and seeded with the tenant id and sid of the authenticated user, if any.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.aspect;

import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.infrastructure.common.tenant.DwTenantEnabledContext;
import com.drarenor.dap.nest.infrastructure.common.tenant.DwTenantEnabledContextEntity;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.annotation.DwTenantEnabled;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAspectUtil;

import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;

/**
 * 租户注解AOP切面
 */
@Aspect
@Order(-1)
public class DwTenantEnabledAspect {
    @Pointcut("@within(com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.annotation.DwTenantEnabled) || @annotation(com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.annotation.DwTenantEnabled)")
    public void pointcut() {

    }

    @Around(value = "pointcut()")
    public Object around(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        DwTenantEnabled annotation = DwAspectUtil.getAnnotation(proceedingJoinPoint, DwTenantEnabled.class);
        if (Objects.nonNull(annotation)) {
            boolean tenantEnabled = annotation.value();
            int orderPriority = annotation.order();

            DwTenantEnabledContextEntity contextEntity = DwTenantEnabledContext.getInstance().get();
            // Only the outermost advised call creates the entity; nested annotated calls append
            // their entries to the same one.
            if (Objects.isNull(contextEntity)) {
                contextEntity = new DwTenantEnabledContextEntity();
                // 新增租户信息
                DwAuthenticationContextEntity userContext = DwAuthenticationContext.getInstance().get();
                if (Objects.nonNull(userContext)) {
                    contextEntity.setTenantId(userContext.getTenantId());
                    contextEntity.setTenantSid(userContext.getTenantSid());
                }
                DwTenantEnabledContext.getInstance().set(contextEntity);
            }
            // Example: @DwTenantEnabled(value = false, order = 1) adds an entry with tenantEnabled
            // false and order 1 under the method's full name.
            contextEntity.addMethodTenantEnabled(DwTenantEnabledContextEntity.MethodTenant.builder().methodName(DwAspectUtil.getFullName(proceedingJoinPoint)).tenantEnabled(tenantEnabled).order(orderPriority).build());
        }
        // The target runs whether or not an annotation was resolved.
        return proceedingJoinPoint.proceed();
    }
}
