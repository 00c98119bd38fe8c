package com.drarenor.dap.middleware.autoconfigure;

import static org.assertj.core.api.Assertions.assertThat;

import com.drarenor.dap.middleware.DapErrorAttributes;
import com.drarenor.dap.middleware.autoconfigure.core.DapCoreAutoConfiguration;
import com.drarenor.dap.middleware.constant.BeanConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.client.RestTemplate;

/**
 * Checks the auto-configuration registry and the beans DapCoreAutoConfiguration adds to a web
 * application.
 */
class DapCoreAutoConfigurationTest {

    @Test
    void everyRegisteredAutoConfigurationExists() {
        List<String> names = new ArrayList<>();
        // Reads the AutoConfiguration import candidates from the class path; both classes must be
        // listed there.
        ImportCandidates.load(org.springframework.boot.autoconfigure.AutoConfiguration.class, getClass().getClassLoader())
                .forEach(names::add);
        assertThat(names).contains(DapCoreAutoConfiguration.class.getName(), PrintStartInfoListener.class.getName());
        // Every listed name must resolve to a class file, so a stale entry fails here instead of
        // at application start.
        names.forEach(name -> assertThat(getClass().getClassLoader().getResource(name.replace('.', '/') + ".class"))
                .as(name).isNotNull());
    }

    @Test
    void coreBeansStartWithTheApplicationsDapEnv() {
        // DapEnv is supplied as a bean, as an application supplies it.
        new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(DapCoreAutoConfiguration.class, JacksonAutoConfiguration.class,
                        SecurityAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class,
                        WebMvcAutoConfiguration.class))
                .withBean(DapEnv.class)
                .run(context -> {
                    assertThat(context).hasNotFailed();
                    // The retry template bean is the only RestTemplate in the context.
                    assertThat(context.getBean(BeanConstants.DAP_RETRY_TEMPLATE)).isSameAs(context.getBean(RestTemplate.class));
                    assertThat(context).hasSingleBean(DapHttpService.class);
                    assertThat(context).hasSingleBean(SecurityFilterChain.class);
                    assertThat(context.getBean(ErrorAttributes.class)).isInstanceOf(DapErrorAttributes.class);
                    // No "T" and no fraction: 2024-01-02T03:04:05 is written as "2024-01-02
                    // 03:04:05".
                    assertThat(context.getBean(ObjectMapper.class).writeValueAsString(LocalDateTime.of(2024, 1, 2, 3, 4, 5)))
                            .isEqualTo("\"2024-01-02 03:04:05\"");
                });
    }
}
