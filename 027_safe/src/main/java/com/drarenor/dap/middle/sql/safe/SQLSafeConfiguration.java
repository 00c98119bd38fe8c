/*
 * Component-scans the SQL safe package and, only when spring.application.name is boss, registers a
 * DataSourceInitializer that runs the classpath script META-INF/sql/sql_whitelist.sql against the
 * application's DataSource at startup.
 */
package com.drarenor.dap.middle.sql.safe;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@AutoConfiguration
@ComponentScan(basePackages = "com.drarenor.dap.middle.sql.safe")
public class SQLSafeConfiguration {

    /**
     * BOSS checks the queries against the whitelist tables; they are created when missing.
     */
    @Bean
    @ConditionalOnProperty(name = "spring.application.name", havingValue = "boss")
    public DataSourceInitializer sqlWhitelistTableInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        // The populator runs each statement of the script in order, so the script alone decides
        // whether existing tables are kept.
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("META-INF/sql/sql_whitelist.sql")));
        return initializer;
    }
}
