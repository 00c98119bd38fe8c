/*
 * Boots the Spring application. It turns on scheduled and asynchronous method execution, registers
 * MyBatis mappers from the gmc mapper package, and makes every Spring Data JPA repository use
 * BaseEntityRepositoryImpl as its base class.
 */
package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@MapperScan("com.drarenor.dap.middleware.gmc.mapper")
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootApplication
@EnableAsync
public class GmcApplication {

    public static void main(String[] args) {
        SpringApplication.run(GmcApplication.class, args);
    }
}
