package com.drarenor.dap.middleware.omc.support.tsign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.entity.ContractFile;
import com.drarenor.dap.middleware.omc.repository.ContractFileRepository;
import com.drarenor.dap.middleware.omc.support.tsign.api.ContractFileController;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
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
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.tsign.TsignServer;

/**
 * A contract template is uploaded to tsign (its stand-in) in three calls and saved with the
 * template tsign made.
 */
class ContractTemplateUploadTest {

    /**
     * Only the web server, MVC and JSON auto-configurations plus TsignServer are started, so the
     * tsign endpoints are served without the application's own context.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            TsignServer.class })
    static class Tsign {
    }

    @Test
    void theUploadedTemplateIsSavedWithItsTemplateId() {
        ContractFileRepository saved = mock(ContractFileRepository.class);
        // The body is expected to be the saved ContractFile itself, so the object passed to save
        // and the one answered are checked as one.
        ContractFile file = (ContractFile) upload(saved);
        verify(saved).save(file);
        assertNotNull(file.getFileKey());
        assertNotNull(file.getTemplateId());
        assertEquals("1", file.getIsUploadFile());
    }

    @Test
    void aFailedSaveIsNotAnsweredAsSuccess() {
        ContractFileRepository saved = mock(ContractFileRepository.class);
        // The save failure must come out of uploadTemplate as the exception, not be turned into a
        // response body.
        when(saved.save(any())).thenThrow(new IllegalStateException("database unavailable"));
        assertThrows(IllegalStateException.class, () -> upload(saved));
    }

    /** A PDF template uploaded through the controller, against the e-sign stand-in: the answer's body. */
    private static Object upload(ContractFileRepository saved) {
        // Port 0 takes any free port; the apps entry registers the id and secret the controller is
        // configured with below. Each upload starts its own server and closes it on return.
        try (ConfigurableApplicationContext tsign = new SpringApplicationBuilder(Tsign.class).web(WebApplicationType.SERVLET)
                .run("--server.port=0", "--stubs.tsign.apps={'omc': 'omc-secret'}")) {
            // The real port is only known once the server is running.
            String uri = "http://localhost:" + ((ServletWebServerApplicationContext) tsign).getWebServer().getPort() + "/";
            MockMultipartFile template = new MockMultipartFile("file", "contract.pdf", "application/pdf",
                    "%PDF-1.4 contract".getBytes(StandardCharsets.UTF_8));
            return controller(uri, saved).uploadTemplate(template).getBody();
        }
    }

    private static ContractFileController controller(String uri, ContractFileRepository repository) {
        EnvProperties env = new EnvProperties();
        env.setTsignUri(uri);
        // Id and secret must match the stubs.tsign.apps entry, or tsign does not accept the calls.
        env.setTsignAppId("omc");
        env.setTsignAppSecret("omc-secret");
        TsignRetrofitConfig config = new TsignRetrofitConfig();
        // No Spring context wires these objects, so the private fields are set by name and must
        // match the field names exactly.
        ReflectionTestUtils.setField(config, "envProperties", env);
        ContractFileController controller = new ContractFileController();
        ReflectionTestUtils.setField(controller, "openTreatyService", config.opentreatyService(config.tsignSdkApiRetrofit()));
        ReflectionTestUtils.setField(controller, "contractFileRepository", repository);
        return controller;
    }
}
