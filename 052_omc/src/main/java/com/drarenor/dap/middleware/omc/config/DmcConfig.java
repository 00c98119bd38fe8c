/*
 * Builds two DMC client beans that share the environment's DMC URI, app token, app secret and lazy
 * setting. The first uses the user name, password and bucket from EnvProperties. The second uses
 * the fixed "OMC" user and "OMC" bucket. Because both beans have the DMC type, injection by type
 * alone is ambiguous, so consumers must pick one by bean name.
 */
package com.drarenor.dap.middleware.omc.config;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dap.middleware.dmc.internal.DMCConfig;
import com.drarenor.dap.middleware.dmc.internal.DMCConfigBuilder;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The config of DMC client.
 */
@Configuration
public class DmcConfig {

    @Autowired
    private EnvProperties env;

    @Bean
    public DMC dmcClient() {
        return DMCBuilder.create().build(getConfig());
    }

    @Bean
    public DMC omcDmcClient() {
        return DMCBuilder.create().build(getOmcConfig());
    }

    private DMCConfig getConfig() {
        return DMCConfigBuilder.create(env.getDmcUri(),
                env.getDmcUserName(),
                env.getDmcPassword(),
                env.getDmcBucket())
                .appToken(env.getAppToken())
                .appSecret(env.getAppSecret())
                .lazy(true)
                .build();
    }

    /**
     * Only the URI and app credentials come from the environment; the user, password and bucket
     * are fixed values.
     */
    private DMCConfig getOmcConfig() {
        return DMCConfigBuilder.create(env.getDmcUri(),
                "OMC",
                "<omc-dmc-password>",
                "OMC")
                .appToken(env.getAppToken())
                .appSecret(env.getAppSecret())
                .lazy(true)
                .build();
    }
}
