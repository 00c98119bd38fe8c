package com.drarenor.dap.middleware.cac.config;

import com.drarenor.dap.middleware.cac.support.aspect.DataPolicyInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPluginConfig {

    @Bean
    public DataPolicyInterceptor dataPolicyInterceptor() {
        // The interceptor is exposed as a Spring bean so the MyBatis integration can register it
        // as a plugin; a plain instance created elsewhere would not be picked up.
        DataPolicyInterceptor interceptor = new DataPolicyInterceptor();
        return interceptor;
    }

}
