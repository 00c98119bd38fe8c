package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.boss.util.UniqueNameGenerator;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * BOSS: the back office, on IAM's code and database. IAM and BOSS classes share simple names, so
 * beans are named by their fully qualified class names; IAM's own start class, in this package, is
 * left out of the scan.
 */
@EnableScheduling
@EnableAsync
@EnableCaching
@MapperScan(value = {"com.drarenor.dap.middleware.iam.mapper", "com.drarenor.dap.middleware.boss.mapper"},
        nameGenerator = UniqueNameGenerator.class)
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryImpl.class)
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan(nameGenerator = UniqueNameGenerator.class, excludeFilters = {
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.drarenor\\.dap\\.middleware\\.IamApplication")})
public class BossApplication {

    // This package is the scan root, so IAM's components are picked up along with BOSS's. The
    // first two exclude filters are the ones a plain Spring Boot application uses; the regex keeps
    // IamApplication from being registered here. Mappers of both packages take the same unique
    // names as the scanned beans, so equal simple names do not collide.
    public static void main(String[] args) {
        SpringApplication.run(BossApplication.class, args);
    }
}
