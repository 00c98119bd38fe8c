package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * JPA repositories use BaseEntityRepositoryImpl as their base class. MyBatis mappers are taken
 * only from the omc.mapper package.
 */
@EnableScheduling
// fully qualified bean names: the language module has a LanguageMapper too
@MapperScan(value = "com.drarenor.dap.middleware.omc.mapper", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootApplication
@EnableAsync
public class OmcApplication {

    public static void main(String[] args) {
        SpringApplication.run(OmcApplication.class, args);
    }
}
