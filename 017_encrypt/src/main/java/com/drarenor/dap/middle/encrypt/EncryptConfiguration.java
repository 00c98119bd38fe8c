package com.drarenor.dap.middle.encrypt;

import com.drarenor.dap.middle.encrypt.config.ResponseEntityEncryptResponse;
import com.drarenor.dap.middle.encrypt.config.StdDataEncryptResponse;
import com.drarenor.dap.middle.encrypt.filter.EncryptRequestFilter;
import com.drarenor.dap.middle.encrypt.service.impl.EncryptServiceImpl;
import com.drarenor.dap.middle.encrypt.support.DapSecretSupport;
import com.drarenor.dap.middle.encrypt.support.DefaultDapSecretSupport;
import com.drarenor.dap.middleware.domain.DapEnv;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

/**
 * API signatures and encryption for handlers marked {@code @DapSign} / {@code @DapEncrypt}: the
 * request filter, the response advices and the client-side {@code EncryptService}. The app
 * secrets come from IAM unless the application has its own {@link DapSecretSupport}.
 */
@AutoConfiguration
@ConditionalOnWebApplication
@ConditionalOnBean(DapEnv.class)
@Import({StdDataEncryptResponse.class, ResponseEntityEncryptResponse.class, EncryptServiceImpl.class})
public class EncryptConfiguration {

    private static final String[] DEFAULT_URL_MAPPINGS = {"/api/*"};

    // Applies only when the application has no DapSecretSupport of its own. The default needs a
    // RestTemplate bean to reach IAM.
    @Bean
    @ConditionalOnMissingBean(DapSecretSupport.class)
    public DapSecretSupport dapSecretSupport(DapEnv dapEnv, RestTemplate restTemplate) {
        return new DefaultDapSecretSupport(dapEnv, restTemplate);
    }

    // An application replaces the whole registration by defining a bean with this name.
    @Bean
    @ConditionalOnMissingBean(name = "encryptRequestFilter")
    public FilterRegistrationBean<Filter> encryptRequestFilter(DapEnv dapEnv, DapSecretSupport dapSecretSupport) {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        EncryptRequestFilter filter = new EncryptRequestFilter(dapEnv, dapSecretSupport);
        registrationBean.setFilter(filter);
        // The filter sets its own place among the other ordered filters.
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
        // Every filter in the chain must support async, or a handler behind it cannot start
        // asynchronous processing.
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }
}
