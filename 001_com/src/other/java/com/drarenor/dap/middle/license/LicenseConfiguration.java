/*
 * Spring Boot auto-configuration that scans the license package and registers the license
 * heartbeat and a servlet filter. While a failed check is recorded, the filter blocks login and
 * token-analysis requests. The heartbeat writes its outcome to shared static state, and the filter
 * reads that state on each matching request.
 */
package com.drarenor.dap.middle.license;

import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middle.license.filter.LicenseCheckFilter;
import com.drarenor.dap.middle.license.support.LicenseHeartbeat;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;

@AutoConfiguration
@ComponentScan(basePackages =
        {"com.drarenor.dap.middle.license"})
public class LicenseConfiguration {

    // Only these two paths are guarded, so other requests never pass through the license filter.
    private static final String[] DEFAULT_URL_MAPPINGS = {
            "/api/dmc/v1/auth/login",
            "/api/iam/v2/identity/token/analyze"
    };

    // matchIfMissing makes checking the default; only an explicit value other than "true" turns
    // both beans off.
    @ConditionalOnProperty(prefix = "dap.middleware.license", value = "enabled", havingValue = "true", matchIfMissing = true)
    static class LicenseCheckConfiguration {

        @Bean
        @ConditionalOnBean(LicenseEnv.class)
        public LicenseHeartbeat licenseHeartbeat(LicenseEnv licenseEnv) {
            return new LicenseHeartbeat(licenseEnv);
        }

        @Bean
        @ConditionalOnMissingBean(name = "licenseCheckFilter")
        public FilterRegistrationBean<Filter> licenseCheckFilter() {
            FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
            LicenseCheckFilter filter = new LicenseCheckFilter();
            registrationBean.setFilter(filter);
            // Takes the order from the filter itself, HIGHEST_PRECEDENCE, so it runs ahead of
            // other ordered filters.
            registrationBean.setOrder(filter.getOrder());
            registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
            registrationBean.setAsyncSupported(true);
            return registrationBean;
        }
    }
}
