/*
 * Builds the single DwPay client bean from EnvProperties, using the DwPay URI plus the shared app
 * token and secret.
 */
package com.drarenor.dap.middleware.omc.config;

import com.drarenor.dap.middleware.dwpay.DwPay;
import com.drarenor.dap.middleware.dwpay.DwPayBuilder;
import com.drarenor.dap.middleware.dwpay.internal.DwPayConfig;
import com.drarenor.dap.middleware.dwpay.internal.DwPayConfigBuilder;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The config of DwPay client.
 */
@Configuration
public class PayConfig {

    @Autowired
    private EnvProperties env;

    @Bean
    public DwPay dwPayClient() {
        return DwPayBuilder.create().build(getConfig());
    }

    /**
     * Uses the same app token and secret as the DMC clients, so one change to these properties
     * affects both.
     */
    private DwPayConfig getConfig() {
        return DwPayConfigBuilder.create(env.getDwPayUri())
                .appToken(env.getAppToken())
                .appSecret(env.getAppSecret())
                .build();
    }
}
