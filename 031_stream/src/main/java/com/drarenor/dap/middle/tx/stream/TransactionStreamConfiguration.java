package com.drarenor.dap.middle.tx.stream;

import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * @ClassName TransactionStreamConfiguration
 * @Description 事务消息组件配置类
 *
 */
@AutoConfiguration
@ComponentScan(basePackages = {"com.drarenor.dap.middle.tx.stream"})
@MapperScan("com.drarenor.dap.middle.tx.stream.mapper")
public class TransactionStreamConfiguration {

    /**
     * Creates table transaction_message when it is missing.
     */
    @Bean
    public DataSourceInitializer transactionMessageTableInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("META-INF/sql/transaction_message.sql")));
        return initializer;
    }
}
