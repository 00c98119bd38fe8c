package com.drarenor.dap.middleware.iam.api.upgrade;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.support.remote.impl.MiswsServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import stubs.server.misws.MiswsServer;

/**
 * The resigned-employee sync disables the users MISWS (its stand-in) names as resigned in the
 * period, and no one else.
 */
class ResignedEmployeeSyncTest {

    /**
     * Only the servlet, MVC and Jackson wiring plus MiswsServer, so the MISWS server starts
     * without IAM's application.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            MiswsServer.class })
    static class Misws {
    }

    @Test
    void theUsersResignedInThePeriodAreDisabled(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("misws.json");
        // The period is 20261201 to 20261205: only 20261203 falls inside, and 20261130 and
        // 20261206 lie on either side; MV020 is the value handed to the mapper.
        Files.writeString(data, "{\"resignedEmployees\": [{\"resignedOn\": \"20261203\", \"MV001\": \"A01\", \"MV020\": \"leaver\"},"
                + " {\"resignedOn\": \"20261130\", \"MV020\": \"earlier\"}, {\"resignedOn\": \"20261206\", \"MV020\": \"later\"}]}");
        // Port 0 takes a free port, read back below; try-with-resources stops the server.
        try (ConfigurableApplicationContext misws = new SpringApplicationBuilder(Misws.class).web(WebApplicationType.SERVLET)
                .run("--server.port=0", "--stubs.misws.data=" + data)) {
            UserMapper userMapper = mock(UserMapper.class);

            sync("http://localhost:" + ((ServletWebServerApplicationContext) misws).getWebServer().getPort(), userMapper)
                    .syncResignedEmployee("20261201", "20261205");

            // Exactly one call, naming only the user resigned inside the period.
            verify(userMapper).disableUserAndClearTelephoneByIds(Collections.singletonList("leaver"));
            verifyNoMoreInteractions(userMapper);
        }
    }

    @Test
    void aSyncThatCannotReachMiswsAnswersThatItFailed() {
        UserMapper userMapper = mock(UserMapper.class);

        // Relies on nothing answering at localhost:1, so the MISWS call fails; the route answers
        // 执行失败 and the mapper is never touched.
        assertThat(sync("http://localhost:1", userMapper).syncResignedEmployee("20261201", "20261205").getBody()).isEqualTo("执行失败");
        verifyNoInteractions(userMapper);
    }

    /**
     * The sync route as IAM joins it: the controller over MiswsServiceImpl at the given MISWS address.
     */
    private static ResignedEmployeeSyncController sync(String miswsUrl, UserMapper userMapper) {
        EnvProperties env = new EnvProperties();
        // The objects are built without Spring injection, so their fields are set by reflection.
        ReflectionTestUtils.setField(env, "miswsUrl", miswsUrl);
        MiswsServiceImpl miswsService = new MiswsServiceImpl();
        ReflectionTestUtils.setField(miswsService, "restTemplate", new RestTemplate());
        ReflectionTestUtils.setField(miswsService, "envProperties", env);
        ResignedEmployeeSyncController sync = new ResignedEmployeeSyncController();
        ReflectionTestUtils.setField(sync, "miswsService", miswsService);
        ReflectionTestUtils.setField(sync, "userMapper", userMapper);
        return sync;
    }
}
