package com.drarenor.dap.middleware.iam.support.config;

import com.ulisesbocchio.jasyptspringboot.configuration.StringEncryptorBuilder;
import com.ulisesbocchio.jasyptspringboot.properties.JasyptEncryptorConfigurationProperties;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * The encryptor of the jasypt.encryptor.* settings under the name EnvController asks for; the
 * starter's own lazy encryptor hands its work to this bean.
 */
@Configuration
public class JasyptConfig {

    /**
     * The bean name must stay as it is: the starter and EnvController look the encryptor up by
     * this name.
     */
    @Bean("jasyptStringEncryptor")
    public StringEncryptor jasyptStringEncryptor(ConfigurableEnvironment environment) {
        // All settings come from the environment under the jasypt.encryptor prefix.
        return new StringEncryptorBuilder(JasyptEncryptorConfigurationProperties.bindConfigProps(environment), "jasypt.encryptor").build();
    }
}
