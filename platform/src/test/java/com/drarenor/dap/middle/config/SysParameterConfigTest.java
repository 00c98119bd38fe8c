package com.drarenor.dap.middle.config;

import com.drarenor.dap.middle.config.entity.SysParameterConfig;
import com.drarenor.dap.middle.config.repository.SysParameterConfigRepository;
import com.drarenor.dap.middle.config.service.SysParameterConfigService;
import com.drarenor.dap.middle.config.service.impl.SysParameterConfigServiceImpl;
import com.drarenor.dap.middleware.repository.impl.BaseEntityRepositoryImpl;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The service returns the parameters stored in MariaDB.
 */
class SysParameterConfigTest {

    /**
     * No component scan: only the entity, its repository on BaseEntityRepositoryImpl, and the
     * service implementation are in the context.
     */
    @Configuration
    @EntityScan(basePackageClasses = SysParameterConfig.class)
    @EnableJpaRepositories(basePackageClasses = SysParameterConfigRepository.class, repositoryBaseClass = BaseEntityRepositoryImpl.class)
    @Import(SysParameterConfigServiceImpl.class)
    static class Jpa {
    }

    @Test
    void returnsStoredValues() {
        // This needs a MySQL-compatible server on localhost:3306 with a root user without
        // password. createDatabaseIfNotExist and ddl-auto=update create the schema and table on
        // first run.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class))
                .withUserConfiguration(Jpa.class)
                .withPropertyValues("spring.datasource.url=jdbc:mysql://localhost:3306/platform?createDatabaseIfNotExist=true",
                        "spring.datasource.username=root", "spring.jpa.hibernate.ddl-auto=update")
                .run(context -> {
                    // A random app keeps rows from earlier runs out of this app, so getConfigs
                    // returns exactly the one row saved here.
                    String app = UUID.randomUUID().toString();
                    SysParameterConfig config = new SysParameterConfig();
                    config.setApp(app);
                    config.setId("mail.cc");
                    config.setValue("a@x.com, b@x.com");
                    context.getBean(SysParameterConfigRepository.class).save(config);

                    SysParameterConfigService service = context.getBean(SysParameterConfigService.class);
                    assertThat((String) service.getConfig(app, "mail.cc")).isEqualTo("a@x.com, b@x.com");
                    assertThat(service.<String>getConfigValues(app, "mail.cc")).containsExactly("a@x.com", "b@x.com");
                    // An unknown id gives null, not an exception.
                    assertThat((String) service.getConfig(app, "missing")).isNull();
                    List<SysParameterConfig> configs = service.getConfigs(app);
                    assertThat(configs).hasSize(1);
                });
    }
}
