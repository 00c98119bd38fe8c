/*
 * Registers one DataPolicyInterceptor, made with its no-argument constructor, as a Spring bean, so
 * the container owns it and can inject it.
 */
package com.drarenor.dap.middleware.iam.config;

import com.drarenor.dap.middleware.iam.support.aspect.DataPolicyInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPluginConfig {

    @Bean
    public DataPolicyInterceptor dataPolicyInterceptor(){
        return new DataPolicyInterceptor();
    }
}
