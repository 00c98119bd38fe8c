package com.drarenor.dap.middleware.iam.service.user.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.user.ActivateUserVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.domain.user.EmailMessage;
import com.drarenor.dap.middleware.iam.support.remote.impl.RemoteEMCServiceImpl;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import stubs.server.emc.EmcServer;

/**
 * A user who asks to be activated gets a mail (through EMC, its stand-in) whose link carries the
 * code that activates the user, once.
 */
class UserActivationTest {

    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            EmcServer.class })
    static class Emc {
    }

    @Test
    void theCodeMailedInTheActivationLinkActivatesTheUserOnce() {
        try (ConfigurableApplicationContext emc = new SpringApplicationBuilder(Emc.class).web(WebApplicationType.SERVLET)
                .run("--server.port=0", "--stubs.emc.code-valid=30m", "--stubs.emc.iam-uri=http://localhost:8081")) {
            EnvProperties env = new EnvProperties();
            env.setEmcUri("http://localhost:" + ((ServletWebServerApplicationContext) emc).getWebServer().getPort());
            env.setMarketUri("http://market");
            RemoteEMCServiceImpl emcService = spy(new RemoteEMCServiceImpl());
            ReflectionTestUtils.setField(emcService, "envProperties", env);
            ReflectionTestUtils.setField(emcService, "restTemplate", new RestTemplate());
            ReflectionTestUtils.setField(emcService, "dapRetryRestTemplate", new RestTemplate());
            User user = new User();
            user.setSid(5L);
            user.setEmail("ann@example.test");
            UserRepository users = mock(UserRepository.class);
            // The applying user is looked up by email with type 0.
            when(users.findFirstByEmailAndType("ann@example.test", 0)).thenReturn(user);
            when(users.findById(5L)).thenReturn(Optional.of(user));
            UserCrudService crud = mock(UserCrudService.class);
            StaticMessageSource messages = new StaticMessageSource();
            // Message codes serve as their own text, so no message bundle is needed.
            messages.setUseCodeAsDefaultMessage(true);
            RegisterServiceImpl register = new RegisterServiceImpl();
            ReflectionTestUtils.setField(register, "userRepository", users);
            ReflectionTestUtils.setField(register, "userCrudService", crud);
            ReflectionTestUtils.setField(register, "remoteEMCService", emcService);
            ReflectionTestUtils.setField(register, "messageSource", messages);
            ReflectionTestUtils.setField(register, "envProperties", env);

            register.applyActivate("ann@example.test");

            ArgumentCaptor<EmailMessage> mail = ArgumentCaptor.forClass(EmailMessage.class);
            verify(emcService).sendMessage(mail.capture(), eq(0));
            ActivateUserVO activate = new ActivateUserVO();
            activate.setSid(5L);
            activate.setAccount("ann@example.test");
            // The code is the digits after "activateCode=" in the mail; (?s) lets .* cross line
            // breaks. If there is no match, the whole content is left unchanged.
            activate.setActivateCode(mail.getValue().getContent().replaceAll("(?s).*activateCode=(\\d+).*", "$1"));
            register.activateUser(activate);
            assertTrue(user.isActivated());
            verify(crud).update(user);

            // The flag is reset so a second activation would show. Reusing the code throws and
            // leaves the user inactive, so the code works once.
            user.setActivated(false);
            assertThrows(BusinessException.class, () -> register.activateUser(activate));
            assertFalse(user.isActivated());
        }
    }
}
