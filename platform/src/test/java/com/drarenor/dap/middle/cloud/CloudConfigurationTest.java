package com.drarenor.dap.middle.cloud;

import com.drarenor.dap.middle.cloud.exception.DapCloudExceptionHandler;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;

import feign.FeignException;
import feign.Request;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryClientAutoConfiguration;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.cloud.commons.util.UtilAutoConfiguration;
import org.springframework.cloud.loadbalancer.config.BlockingLoadBalancerClientAutoConfiguration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The cloud starter: services called by name through the discovery settings of
 * application-cloud.yml, failed remote calls answered as remote errors.
 */
class CloudConfigurationTest {

    // the two load-balancer auto-configurations share a simple name
    private final ApplicationContextRunner runner = new ApplicationContextRunner(() -> {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Fully qualified bean names keep the two equally named LoadBalancerAutoConfiguration
        // classes from landing under one bean name.
        context.setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
        return context;
    })
            .withConfiguration(AutoConfigurations.of(UtilAutoConfiguration.class, SimpleDiscoveryClientAutoConfiguration.class,
                    org.springframework.cloud.client.loadbalancer.LoadBalancerAutoConfiguration.class,
                    org.springframework.cloud.loadbalancer.config.LoadBalancerAutoConfiguration.class,
                    BlockingLoadBalancerClientAutoConfiguration.class, CloudConfiguration.class))
            .withBean(DapEnv.class)
            .withPropertyValues("spring.application.name=gmc");

    @Test
    void servicesAreCalledByNameAndRemoteFailuresAnswered() {
        runner.run(context -> {
            // This is the template CloudConfiguration declares. Binding the mock server swaps its
            // request factory but keeps the load-balancer interceptor, so the service name is
            // still resolved.
            RestTemplate restTemplate = context.getBean("loadBalancedRestTemplate", RestTemplate.class);
            MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).build();
            // Port 8081 is where the discovery settings the starter loads place the service iam.
            // This test sets no instance itself.
            server.expect(requestTo("http://localhost:8081/api/iam/v2/x")).andRespond(withSuccess("ok", MediaType.TEXT_PLAIN));
            assertThat(restTemplate.getForObject("http://iam/api/iam/v2/x", String.class)).isEqualTo("ok");
            server.verify();

            // A standalone MockMvc with the starter's handler as advice. A FeignException thrown
            // by a controller must come back as 500 with the REMOTE_UNEXPECTED code.
            MockMvcBuilders.standaloneSetup(new Failing()).setControllerAdvice(context.getBean(DapCloudExceptionHandler.class)).build()
                    .perform(get("/api/x"))
                    .andExpect(status().isInternalServerError())
                    .andExpect(jsonPath("$.errorCode").value(CommonErrorCode.REMOTE_UNEXPECTED.getErrorCode()));
        });
    }

    @Test
    void anApplicationsOwnLoadBalancedTemplateComesFirst() {
        // An application's own @LoadBalanced RestTemplate makes the starter skip its
        // loadBalancedRestTemplate.
        runner.withUserConfiguration(Own.class)
                .run(context -> assertThat(context).doesNotHaveBean("loadBalancedRestTemplate").hasBean("own"));
    }

    @RestController
    static class Failing {

        @GetMapping("/api/x")
        public String x() {
            // Feign needs a request to build the exception. Body and template are null, as nothing
            // reads them here.
            throw new FeignException.InternalServerError("iam failed",
                    Request.create(Request.HttpMethod.GET, "http://iam/x", Map.of(), null, StandardCharsets.UTF_8, null), null, Map.of());
        }
    }

    @Configuration
    static class Own {

        @Bean
        @LoadBalanced
        RestTemplate own() {
            return new RestTemplate();
        }
    }
}
