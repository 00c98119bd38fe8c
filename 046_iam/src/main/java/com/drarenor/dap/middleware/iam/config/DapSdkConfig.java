/*
 * Builds two client beans from EnvProperties. dmcClient is a DMC built from a DMCConfig holding
 * the same URL, user, password, bucket and app credentials that ApplicationInitializer copies into
 * ServerSetting. lmcClient is an LMCClient.
 */
package com.drarenor.dap.middleware.iam.config;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dap.middleware.dmc.internal.DMCConfig;
import com.drarenor.dap.middleware.dmc.internal.DMCConfigBuilder;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.LMCClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DapSdkConfig {

    @Autowired
    private EnvProperties envProperties;


    @Bean(name = "dmcClient")
    public DMC dmcClient(){
        return DMCBuilder.create()
                .build(getConfig());
    }

    @Bean(name = "lmcClient")
    public LMC lmcClient(){
        // The application name is upper-cased before it is passed on, so a null application name
        // fails here with a NullPointerException while the bean is created.
        return new LMCClient(envProperties.getLmcUri(), envProperties.getApplicationName().toUpperCase(), envProperties.getAppToken(),envProperties.getAppSecret());
    }


    private DMCConfig getConfig() {

        // The four connection values are positional arguments to create; lazy mode and the app
        // token and secret are chained after it, and build() produces the config.
        return DMCConfigBuilder.create(envProperties.getDmcUrl(), envProperties.getDmcUserName(),
                envProperties.getDmcPassword(),envProperties.getDmcBucketName())
                .lazy(true).appToken(envProperties.getAppToken()).appSecret(envProperties.getAppSecret())
                .build();
    }

}
