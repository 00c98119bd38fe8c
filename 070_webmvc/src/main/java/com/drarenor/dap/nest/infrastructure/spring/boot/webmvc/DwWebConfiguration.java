package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc;

import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.servlet.DwServletFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @see 定义 spring 的 filter
 */
@Configuration
public class DwWebConfiguration {

    @Bean
    public DwServletFilter jaServletFilter(){
        return new DwServletFilter();
    }

    /**
     * @see 执行顺序 [Integer.MIN_VALUE({@link FilterRegistrationBean#HIGHEST_PRECEDENCE})+5]
     */
    @Bean
    public FilterRegistrationBean<DwServletFilter> registerJaServletFilter(DwServletFilter jaServletFilter) {
        // The filter set here is the injected bean from the method above, not a new instance.
        FilterRegistrationBean<DwServletFilter> registration = new FilterRegistrationBean<>();
        registration.setFilter(jaServletFilter);
        registration.addUrlPatterns("/*");
        registration.setName("jaServletFilter");
        // Lower order values run first, so only filters with an order below Integer.MIN_VALUE + 5
        // run before this one.
        registration.setOrder(FilterRegistrationBean.HIGHEST_PRECEDENCE + 5);
        return registration;
    }
}
