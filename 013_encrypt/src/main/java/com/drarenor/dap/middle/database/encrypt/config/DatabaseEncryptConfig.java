package com.drarenor.dap.middle.database.encrypt.config;

import com.drarenor.dap.middle.database.encrypt.desensitization.register.DesensitizationProcessorRegistry;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.DesensitizationConverter;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.impl.DesensitizationConverterImpl;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.register.DefaultSensitiveWordDatabaseRegistry;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.register.SensitiveWordDatabaseRegistry;
import com.drarenor.dap.middle.database.encrypt.sql.parser.DefaultSqlParser;
import com.drarenor.dap.middle.database.encrypt.sql.parser.SqlParser;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Encrypted storage of the {@code @SensitiveField} columns of the {@code @Desensitization}
 * entities found under {@code mybatis.typeAliasesPackage}: the JPA repository aspect and the
 * MyBatis interceptors run while this configuration is present.
 */
@Configuration
public class DatabaseEncryptConfig {

    /**
     * Built from the Environment. The parser and converter below both take this one registry
     * instance, so they work from the same set of sensitive columns.
     */
    @Bean
    public SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry(Environment environment) {
        return new DefaultSensitiveWordDatabaseRegistry(environment);
    }

    /**
     * The parser caches its results per SQL text.
     */
    @Bean
    public SqlParser sqlParser(SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry) {
        return new DefaultSqlParser(sensitiveWordDatabaseRegistry);
    }

    /**
     * DesensitizationProcessorRegistry is not declared in this class, so another bean definition
     * in the context must supply it.
     */
    @Bean
    public DesensitizationConverter<Object> desensitizationConverter(SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry,
                                                                     DesensitizationProcessorRegistry desensitizationProcessorRegistry) {
        return new DesensitizationConverterImpl<>(sensitiveWordDatabaseRegistry, desensitizationProcessorRegistry);
    }
}
