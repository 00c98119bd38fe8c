package com.drarenor.dap.middleware.lmc;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * The LMC client for applications that do not build their own (IAM does, in DapSdkConfig).
 */
@AutoConfiguration
@ConditionalOnProperty(name = "dap.middleware.lmc.uri")
public class LMCConfiguration {

    @Bean
    @ConditionalOnMissingBean(LMC.class)
    public LMC lmcClient(@Value("${dap.middleware.lmc.uri}") String lmcUri,
                         @Value("${spring.application.name:dap}") String appName,
                         @Value("${dap.middleware.app-token:}") String appToken,
                         @Value("${dap.middleware.app-secret:}") String appSecret) {
        return new LMCClient(lmcUri, appName.toUpperCase(), appToken, appSecret);
    }
}
