/*
 * Copies the DMC connection settings from EnvProperties into the static ServerSetting holder of
 * the DMC SDK each time the Spring context is refreshed. SDK calls made after that see the service
 * URL, identity, bucket and app credentials.
 */
package com.drarenor.dap.middleware.gmc;

import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dmc.sdk.config.ServerSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class DmcSettingInitializer implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    EnvProperties envProperties;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // ContextRefreshedEvent can fire more than once, for example for parent and child
        // contexts, and each firing overwrites the same static values.
        ServerSetting.setServiceUrl(envProperties.getDmcUrl());

        ServerSetting.setIdentityName(envProperties.getDmcUserName());
        ServerSetting.setIdentityPwd(envProperties.getDmcPassword());

        ServerSetting.setBucketName(envProperties.getDmcBucketName());

        ServerSetting.setAppToken(envProperties.getAppToken());
        ServerSetting.setAppSecret(envProperties.getAppSecret());
    }
}
