/*
 * Spring Boot auto-configuration that wires the license check into a servlet application. It
 * applies when `dap.middleware.license.enabled` is "true" or absent. It registers the `LicenseEnv`
 * and `LicenseHeartbeat` beans and a filter registration that puts `LicenseCheckFilter` on two
 * endpoints.
 */
package com.drarenor.dap.middle.license;

import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middle.license.filter.LicenseCheckFilter;
import com.drarenor.dap.middle.license.support.LicenseHeartbeat;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@ConditionalOnProperty(prefix = "dap.middleware.license", value = "enabled", havingValue = "true", matchIfMissing = true)
public class LicenseValidatorConfiguration {
    /**
     * Only requests that match these two patterns pass through the license filter. Every other
     * path skips the check.
     */
    private static final String[] DEFAULT_URL_MAPPINGS = {"/api/dmc/v1/auth/login", "/api/iam/v2/identity/token/analyze"};

    @Bean
    public LicenseEnv licenseEnv() {
        return new LicenseEnv();
    }

    @Bean
    public LicenseHeartbeat licenseHeartbeat() {
        return new LicenseHeartbeat();
    }

    /**
     * An application bean named `licenseCheckFilter` suppresses this registration, so it can
     * replace it.
     */
    @Bean
    @ConditionalOnMissingBean(name = "licenseCheckFilter")
    public FilterRegistrationBean<Filter> licenseCheckFilter() {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        LicenseCheckFilter filter = new LicenseCheckFilter();
        registrationBean.setFilter(filter);
        // The registration copies the filter's own order (-198), so the chain position is set in
        // one place.
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }

}
