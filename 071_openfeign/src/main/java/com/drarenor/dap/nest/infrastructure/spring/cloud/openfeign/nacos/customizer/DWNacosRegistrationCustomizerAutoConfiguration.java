/*
 * Supplies a Nacos registration customizer that writes entries into the registered instance's
 * metadata map. It always sets "version" from the dwappVersion property, which defaults to
 * "default". It adds the two environment variable values only when both are present.
 */
package com.drarenor.dap.nest.infrastructure.spring.cloud.openfeign.nacos.customizer;

import com.alibaba.cloud.nacos.registry.NacosRegistrationCustomizer;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 自定义nacos注册实例的元数据.
 */
@Configuration(proxyBeanMethods = false)
public class DWNacosRegistrationCustomizerAutoConfiguration {

    @Bean
    public NacosRegistrationCustomizer nacosRegistrationCustomizer(Environment environment) {
        return nacosRegistration -> {
            final String APPIMAGENAME = "APPIMAGENAME";
            final String STATEMODE = "STATEMODE";
            String appImageName = System.getenv(APPIMAGENAME);
            String state = System.getenv(STATEMODE);

            Map<String, String> metadata = nacosRegistration.getMetadata();

            String dwappVersion = environment.getProperty("dwappVersion", "default");
            metadata.put("version", dwappVersion);

            // Both variables must be non-blank. If only one is set, neither is added, so the two
            // keys appear together or not at all.
            if (StringUtils.isNotBlank(appImageName) && StringUtils.isNotBlank(state)) {
                metadata.put(APPIMAGENAME, appImageName);
                metadata.put(STATEMODE, state);
            }
        };
    }
}
