package com.drarenor.dap.middleware.omc.config;

import com.drarenor.dap.middleware.omc.support.aspect.DataPolicyInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPluginAutoConfiguration {

    /**
     * Registers a single DataPolicyInterceptor instance in the application context.
     */
    @Bean
    public DataPolicyInterceptor dataPolicyInterceptor() {
        return new DataPolicyInterceptor();
    }


}
