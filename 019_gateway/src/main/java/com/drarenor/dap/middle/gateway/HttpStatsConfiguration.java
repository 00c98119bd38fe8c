package com.drarenor.dap.middle.gateway;

import com.drarenor.dap.middle.gateway.constant.GatewayConstants;
import com.drarenor.dap.middle.gateway.service.log.DapLoggingInterceptor;
import com.drarenor.dap.middle.gateway.service.schedule.impl.TaskServiceImpl;
import com.drarenor.dap.middle.gateway.service.stats.filter.HttpStatsFilter;
import com.drarenor.dap.middle.gateway.service.stats.interceptor.HttpStatsInterceptor;
import com.drarenor.dap.middle.gateway.service.track.LmcHttpTrackService;
import com.drarenor.dap.middle.gateway.service.track.http.InMemoryHttpTrackRepository;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.lmc.LMC;

import java.util.List;

import javax.servlet.Filter;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * http stats config
 */
@AutoConfiguration
@ConditionalOnProperty(name = "dap.middleware.stats-api", havingValue = "true")
@Import({InMemoryHttpTrackRepository.class, LmcHttpTrackService.class, TaskServiceImpl.class})
public class HttpStatsConfiguration {

    // Supplies the application name handed to the filter and used as the event source by each
    // DapLoggingInterceptor.
    @Autowired
    private DapEnv dapEnv;

    /**
     * http stats filter
     */
    @Bean
    @ConditionalOnProperty(name = "spring.redis.host")
    @ConditionalOnMissingBean(name = "httpStatsFilter")
    public FilterRegistrationBean<Filter> httpStatsFilter() {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        HttpStatsFilter filter = new HttpStatsFilter(dapEnv.getAppName());
        registrationBean.setFilter(filter);
        // The filter decides its own order; copying it into the registration keeps that position
        // in the servlet chain instead of the registration's lowest-precedence default.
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
        return new MappedInterceptor(GatewayConstants.DEFAULT_PATH_MAPPINGS, interceptor);
    }

    /**
     * Runs the sends of full track batches.
     */
    @Bean("httpTrackExecutor")
    public ThreadPoolTaskExecutor httpTrackExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // With one core thread and a queue of 100, batches normally run one at a time; a second
        // thread starts only once the queue is full, and when both threads are busy and the queue
        // is full, further submissions are rejected, which the repository catches and logs.
        executor.setCorePoolSize(1);
        executor.setMaxPoolSize(2);
        executor.setQueueCapacity(100);
        executor.setThreadNamePrefix("http-track-");
        return executor;
    }

    /**
     * Reports the failed calls of the application's RestTemplates to LMC.
     */
    @Bean
    public SmartInitializingSingleton dapLoggingInterceptorRegistrar(List<RestTemplate> restTemplates, LMC lmcClient) {
        // Runs once all singletons exist, so RestTemplates built by any other bean are included;
        // each template gets its own interceptor appended to the end of its existing list.
        return () -> restTemplates.forEach(restTemplate ->
                restTemplate.getInterceptors().add(new DapLoggingInterceptor(dapEnv.getAppName(), lmcClient)));
    }
}
