package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@EnableCaching
@MapperScan({"com.drarenor.dap.middleware.iam.mapper", "com.drarenor.dap.middle.ram.mapper"})
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootApplication
@EnableAsync
public class IamApplication {

    public static void main(String[] args) {
        SpringApplication.run(IamApplication.class, args);
    }
}
