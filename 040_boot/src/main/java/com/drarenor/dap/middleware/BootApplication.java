package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;

// fully qualified bean names: the platform's modules have mappers of their own
@MapperScan(value = "com.drarenor.dap.middleware.boot.mapper", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@ServletComponentScan("com.drarenor.dap.middleware.boot.filter")
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootApplication
@EnableAsync
public class BootApplication {

    /**
     * Repositories use BaseEntityRepositoryImpl as their base, and servlet filters are registered
     * only from the boot filter package; async methods are enabled.
     */
    public static void main(String[] args) {
        SpringApplication.run(BootApplication.class, args);
    }
}
