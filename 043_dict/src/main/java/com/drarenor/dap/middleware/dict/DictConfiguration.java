/*
 * Registers the MyBatis mapper interfaces in the dict mapper package and builds a
 * DataSourceInitializer bean. When the context starts, that bean runs the classpath script
 * META-INF/sql/dict.sql against the application DataSource.
 */
package com.drarenor.dap.middleware.dict;

import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@Configuration
@MapperScan("com.drarenor.dap.middleware.dict.mapper")
public class DictConfiguration {

    /**
     * Creates tables dict and dict_data when they are missing.
     */
    @Bean
    public DataSourceInitializer dictTableInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        // ResourceDatabasePopulator stops at the first failing statement by default, so the script
        // must also succeed on restart, when the tables already exist.
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("META-INF/sql/dict.sql")));
        return initializer;
    }
}
