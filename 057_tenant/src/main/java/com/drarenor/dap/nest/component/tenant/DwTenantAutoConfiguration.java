/*
 * Registers the tenant component's Spring beans only when the property dw.tenant.enabled equals
 * "true"; if it is absent or has any other value, none of them are created. It wires a MyBatis
 * interceptor, the aspect that records @DwTenantEnabled calls, a servlet request listener and two
 * parameter handlers.
 */
package com.drarenor.dap.nest.component.tenant;

import com.drarenor.dap.nest.component.tenant.aspect.DwTenantEnabledAspect;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyCriteriaHandler;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyHandler;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyTenantSidHandler;
import com.drarenor.dap.nest.component.tenant.interceptor.DwMybatisTenantHandlerInterceptor;
import com.drarenor.dap.nest.component.tenant.listener.DWTenantServletRequestListener;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "dw.", name = "tenant.enabled", havingValue = "true")
public class DwTenantAutoConfiguration {

    @Bean
    public DwMybatisTenantHandlerInterceptor dwMybatisTenantHandlerInterceptor() {
        return new DwMybatisTenantHandlerInterceptor();
    }

    @Bean
    public DwTenantEnabledAspect dwTenantEnabledAspect() {
        return new DwTenantEnabledAspect();
    }

    @Bean
    public ServletListenerRegistrationBean<DWTenantServletRequestListener> dwServletListenerRegistrationBean() {
        ServletListenerRegistrationBean<DWTenantServletRequestListener> servletListenerRegistration = new ServletListenerRegistrationBean<>();
        servletListenerRegistration.setListener(new DWTenantServletRequestListener());
        // The listener's own constant sets its position among the registered servlet listeners, so
        // its place relative to other listeners is decided in DWTenantServletRequestListener.
        servletListenerRegistration.setOrder(DWTenantServletRequestListener.SERVLET_REQUEST_LISTENER_ORDER);
        return servletListenerRegistration;
    }

    /**
     * This bean and the criteria handler below are both typed DwParameterPropertyHandler, so a
     * single-valued injection of that type needs a qualifier, while a list injection receives
     * both.
     */
    @Bean
    public DwParameterPropertyHandler dwParameterPropertyTenantSidHandler() {
        return new DwParameterPropertyTenantSidHandler();
    }

    /**
     * Adds the tenant condition to example (criteria) parameters.
     */
    @Bean
    public DwParameterPropertyHandler dwParameterPropertyCriteriaHandler() {
        return new DwParameterPropertyCriteriaHandler();
    }

}
