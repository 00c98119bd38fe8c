package com.drarenor.dap.middleware.lmc.config;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * customRestTemplate: for the slow calls to the LMC of other deploy areas (the daily log totals);
 * the headers of the platform's rest template with a long read timeout.
 */
@Configuration
public class RestTemplateConfiguration {

    @Bean("customRestTemplate")
    public RestTemplate customRestTemplate(RestTemplateBuilder builder, @Qualifier("restTemplate") RestTemplate restTemplate) {
        // Reads time out after 5 minutes. The interceptors of "restTemplate" are copied so the
        // same headers go out. The connect timeout and other settings come from the builder.
        return builder.setReadTimeout(Duration.ofMinutes(5)).additionalInterceptors(restTemplate.getInterceptors()).build();
    }
}
