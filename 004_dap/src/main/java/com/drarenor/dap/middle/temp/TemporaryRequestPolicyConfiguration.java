package com.drarenor.dap.middle.temp;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

/**
 * 在 /api/* 上注册 TrailingSlashCompatibilityFilter 与 AnonymousBypassFilter
 */
@AutoConfiguration
public class TemporaryRequestPolicyConfiguration {

    private static final String[] DEFAULT_URL_MAPPINGS = new String[]{"/api/*"};

    @Bean
    public FilterRegistrationBean<Filter> trailingSlashCompatibilityRegistration() {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        TrailingSlashCompatibilityFilter filter = new TrailingSlashCompatibilityFilter();
        registrationBean.setFilter(filter);
        // The servlet registration order follows the filter's own Ordered value, so the
        // trailing-slash filter runs before the anonymous filter.
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean<Filter> anonymousBypassRegistration() {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        AnonymousBypassFilter filter = new AnonymousBypassFilter();
        registrationBean.setFilter(filter);
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);

        // FORWARD is included so that a request forwarded within the application passes through
        // this filter again. The trailing-slash filter hands its request on down the chain.
        registrationBean.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.FORWARD);

        return registrationBean;
    }

}
