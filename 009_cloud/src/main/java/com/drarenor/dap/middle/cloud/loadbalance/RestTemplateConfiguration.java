package com.drarenor.dap.middle.cloud.loadbalance;

import com.drarenor.dap.middle.cloud.conditional.ConditionalOnMissingBeanWithAnnotation;

import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * A RestTemplate that calls services by their discovery name ({@code http://iam/...}), unless the
 * application declares its own {@code @LoadBalanced} one.
 */
@Configuration(proxyBeanMethods = false)
public class RestTemplateConfiguration {

    @Bean
    @LoadBalanced
    @ConditionalOnMissingBeanWithAnnotation(annotation = LoadBalanced.class)
    public RestTemplate loadBalancedRestTemplate() {
        return new RestTemplate();
    }
}
