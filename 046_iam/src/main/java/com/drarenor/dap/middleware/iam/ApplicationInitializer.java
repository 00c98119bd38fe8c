/*
 * Once the Spring Boot application has started, copies the DMC service URL, identity name and
 * password, bucket name, and app token and secret from EnvProperties into the static ServerSetting
 * holder, so code that reads ServerSetting later sees these values.
 */
package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dmc.sdk.config.ServerSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class ApplicationInitializer  implements ApplicationRunner {


    @Autowired
    private EnvProperties envProperties;

    public void run(ApplicationArguments args) throws Exception {

        //dmc
        ServerSetting.setServiceUrl(envProperties.getDmcUrl());
        ServerSetting.setIdentityName(envProperties.getDmcUserName());
        ServerSetting.setIdentityPwd(envProperties.getDmcPassword());
        ServerSetting.setBucketName(envProperties.getDmcBucketName());
        ServerSetting.setAppToken(envProperties.getAppToken());

        ServerSetting.setAppSecret(envProperties.getAppSecret());

    }
}
