package com.drarenor.dap.middleware.iam;

import static org.assertj.core.api.Assertions.assertThat;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * IAM's JPA entities, repositories and MyBatis mappers on the local MariaDB database iam, with the
 * data settings the IAM application uses.
 */
@SpringBootTest(classes = IamDataTest.Config.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.jpa.hibernate.ddl-auto=update", "spring.jpa.defer-datasource-initialization=true",
        "spring.sql.init.mode=always", "spring.sql.init.schema-locations=classpath:iam/schema.sql",
        "pagehelper.support-methods-arguments=true"})
class IamDataTest {

    @SpringBootConfiguration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class,
            HibernateJpaAutoConfiguration.class, SqlInitializationAutoConfiguration.class,
            TransactionAutoConfiguration.class, MybatisAutoConfiguration.class, PageHelperAutoConfiguration.class})
    @EnableJpaRepositories(basePackageClasses = TenantRepository.class, repositoryBaseClass = BaseEntityRepositoryImpl.class)
    @EntityScan(basePackageClasses = {Tenant.class, FieldValue.class})
    @MapperScan("com.drarenor.dap.middleware.iam.mapper")
    static class Config {
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void schemaIsCreated() {
        List<String> tables = jdbcTemplate.queryForList("SHOW TABLES", String.class);
        assertThat(tables).contains("tenant", "user", "role", "policy", "condition");
    }
}
