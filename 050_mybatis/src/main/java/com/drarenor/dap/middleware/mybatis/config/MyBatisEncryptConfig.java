/*
 * Adds encrypted-storage support to MyBatis, but only when a DatabaseEncryptConfig bean exists. It
 * does this by exposing a ConfigurationCustomizer that adds two interceptors and one type handler
 * to the MyBatis configuration. The result interceptor is built from the two injected qualified
 * beans, so both must be resolvable.
 */
package com.drarenor.dap.middleware.mybatis.config;

import com.drarenor.dap.middle.database.encrypt.config.DatabaseEncryptConfig;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.DesensitizationConverter;
import com.drarenor.dap.middle.database.encrypt.sql.parser.SqlParser;
import com.drarenor.dap.middleware.mybatis.DecryptInterceptor;
import com.drarenor.dap.middleware.mybatis.interceptor.DecryptResultInterceptor;
import com.drarenor.dap.middleware.mybatis.typeHandler.AutoEnAndDecryptTypeHandler;

import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @description MyBatis相关配置
 */
@Configuration
@ConditionalOnBean(DatabaseEncryptConfig.class)
public class MyBatisEncryptConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyBatisEncryptConfig.class);

    /**
     * Handed to DecryptResultInterceptor, which calls its revert method on every query result it
     * processes.
     */
    @Autowired
    @Qualifier("desensitizationConverter")
    private DesensitizationConverter<Object> desensitizationConverter;

    @Autowired
    @Qualifier("sqlParser")
    private SqlParser sqlParser;

    /**
     * 将加密特殊处理相关的插件（如解密拦截器）注入MyBatis
     */
    @Bean
    public ConfigurationCustomizer encryptedStorageMyBatisConfigurationCustomizer() {
        LOGGER.debug("===>MyBatis加密存储相关插件初始化");
        // The lambda runs when MyBatis builds its configuration, after field injection has
        // completed. Because MyBatis wraps later-added interceptors outermost, DecryptInterceptor
        // runs before DecryptResultInterceptor on each query.
        return configuration -> {
            DecryptResultInterceptor decryptResultInterceptor = new DecryptResultInterceptor(desensitizationConverter, sqlParser);
            configuration.addInterceptor(decryptResultInterceptor);
            configuration.addInterceptor(new DecryptInterceptor());
            // Registered by class, so MyBatis reads the handled Java and JDBC types from the
            // handler class itself.
            configuration.getTypeHandlerRegistry().register(AutoEnAndDecryptTypeHandler.class);
        };
    }
}
