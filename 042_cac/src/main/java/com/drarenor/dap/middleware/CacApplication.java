package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
// fully qualified bean names: other modules have mappers of the same simple names
@MapperScan(value = "com.drarenor.dap.middleware.cac.mapper", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootApplication
@EnableAsync
public class CacApplication {

    public static void main(String[] args) {
        SpringApplication.run(CacApplication.class, args);
    }
}
