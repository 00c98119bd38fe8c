package com.drarenor.dap.middle.gateway;

import com.drarenor.dap.middle.gateway.constant.GatewayConstants;
import com.drarenor.dap.middle.gateway.service.stats.filter.HttpStatsFilter;
import com.drarenor.dap.middle.gateway.service.stats.interceptor.HttpStatsInterceptor;
import com.drarenor.dap.middleware.domain.DapEnv;

import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * http stats config
 */
@AutoConfiguration
@ConditionalOnProperty(name = "dap.middleware.stats-api", havingValue = "true")
public class HttpStatsConfiguration {

    @Autowired
    private DapEnv dapEnv;

    /**
     * http stats filter
     */
    @Bean
    @ConditionalOnProperty(name = "spring.data.redis.host")
    @ConditionalOnMissingBean(name = "httpStatsFilter")
    public FilterRegistrationBean<Filter> httpStatsFilter() {
        // This bean exists only when a Redis host is configured as well as the stats flag; the
        // interceptor below has no Redis condition.
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        HttpStatsFilter filter = new HttpStatsFilter(dapEnv.getAppName());
        registrationBean.setFilter(filter);
        // The registration adopts the filter's own order so it runs at the position the filter
        // declares, not at the container default.
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(GatewayConstants.DEFAULT_URL_MAPPINGS);
        return registrationBean;
    }

    /**
     * http stats interceptor
     */
    @Bean
    @ConditionalOnMissingBean(name = "httpStatsInterceptor")
    public MappedInterceptor httpStatsInterceptor() {
        HttpStatsInterceptor interceptor = new HttpStatsInterceptor();
        // MappedInterceptor beans are picked up by Spring MVC and applied only to paths matching
        // the Ant-style pattern.
        return new MappedInterceptor(GatewayConstants.DEFAULT_PATH_MAPPINGS, interceptor);
    }

}
