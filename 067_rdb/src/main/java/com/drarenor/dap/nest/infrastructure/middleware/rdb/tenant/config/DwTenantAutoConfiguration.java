/*
 * Registers the tenant pieces only when the property dw.tenant.enabled is "true": the annotation
 * aspect, a servlet request listener for every HTTP request, and the handler that sets the tenant
 * sid on bean parameters.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.config;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.aspect.DwTenantEnabledAspect;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler.DwParameterPropertyHandler;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler.DwParameterPropertyTenantSidHandler;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.listener.DWTenantServletRequestListener;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;

/**
 * 基础配置
 */
@ConditionalOnProperty(prefix = "dw.", name = "tenant.enabled", havingValue = "true")
public class DwTenantAutoConfiguration {
    /**
     * 通用的注解AOP，（通用基础AOP）
     *
     * @return DwTenantEnabledAspect
     */
    @Bean
    public DwTenantEnabledAspect dwTenantEnabledAspect() {
        // Without this bean @DwTenantEnabled has no effect and the interceptor falls back to the
        // configured flag.
        return new DwTenantEnabledAspect();
    }

    /**
     * 中间件层面，所有HTTP接口的监听 （监听器）
     *
     * @return ServletListenerRegistrationBean<DWTenantServletRequestListener>
     */
    @Bean
    public ServletListenerRegistrationBean<DWTenantServletRequestListener> dwServletListenerRegistrationBean() {
        ServletListenerRegistrationBean<DWTenantServletRequestListener> servletListenerRegistration = new ServletListenerRegistrationBean<>();
        servletListenerRegistration.setListener(new DWTenantServletRequestListener());
        // The listener's own order constant places it among the other servlet listeners.
        servletListenerRegistration.setOrder(DWTenantServletRequestListener.SERVLET_REQUEST_LISTENER_ORDER);
        return servletListenerRegistration;
    }

    /**
     * Mybatis参数对象  租户ID 设置对象
     *
     * @return DwParameterPropertyHandler
     */
    @Bean
    public DwParameterPropertyHandler dwParameterPropertyTenantSidHandler() {
        // Collected, with any other DwParameterPropertyHandler beans, into the interceptor's
        // handler list, which sets the tenant sid on non-simple parameters.
        return new DwParameterPropertyTenantSidHandler();
    }
}
