/*
 * Defines two RestTemplate beans built on top of an existing RestTemplate bean. The custom one
 * uses Apache HttpComponents with a connect timeout from DapProperties and a fixed read timeout.
 * It applies the application ObjectMapper to its Jackson converters and takes over the
 * interceptors of the injected template. The e-sign one reuses the injected template's request
 * factory and converters, and adds an interceptor that sets the e-sign project id, signature and
 * JSON content type on every request.
 */
package com.drarenor.dap.middleware.omc.config;

import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    /**
     * 30000 milliseconds, which is 30 seconds; unlike the connect timeout, it is not read from
     * properties.
     */
    private static final int READ_TIMEOUT_MILLISECONDS = 30000;

    @Bean
    public ClientHttpRequestFactory customHttpRequestFactory(DapProperties dapProperties) {
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.setConnectTimeout(dapProperties.getHttpClient().getConnectTimeout());
        factory.setReadTimeout(READ_TIMEOUT_MILLISECONDS);

        return factory;
    }

    @Bean
    public RestTemplate customRestTemplate(@Qualifier("customHttpRequestFactory") ClientHttpRequestFactory factory, ObjectMapper objectMapper, RestTemplate restTemplate) {
        RestTemplate customRestTemplate = new RestTemplate(factory);

        // Without this the Jackson converter would use its own ObjectMapper and ignore the
        // application's serialization settings.
        for (HttpMessageConverter<?> httpMessageConverter : customRestTemplate.getMessageConverters()) {
            if (httpMessageConverter instanceof MappingJackson2HttpMessageConverter) {
                ((MappingJackson2HttpMessageConverter) httpMessageConverter).setObjectMapper(objectMapper);
            }
        }

        // Reuse the interceptors of the default RestTemplate
        customRestTemplate.setInterceptors(restTemplate.getInterceptors());

        return customRestTemplate;
    }

    /**
     * The RestTemplate of the e-sign service: each request carries the project id and signature.
     */
    @Bean
    public RestTemplate esignRestTemplate(RestTemplate restTemplate, EnvProperties envProperties) {
        // Only the factory and converters are taken from the injected template; its interceptors
        // are not, so only the e-sign headers below are added.
        RestTemplate esignRestTemplate = new RestTemplate(restTemplate.getRequestFactory());
        esignRestTemplate.setMessageConverters(restTemplate.getMessageConverters());
        // The headers are set, not added, so any earlier values are replaced, and the content type
        // is forced to JSON even if the caller chose another.
        esignRestTemplate.getInterceptors().add((request, body, execution) -> {
            request.getHeaders().set("X-timevale-project-id", envProperties.getEsignProjectId());
            request.getHeaders().set("X-timevale-signature", envProperties.getEsignSignature());
            request.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            return execution.execute(request, body);
        });
        return esignRestTemplate;
    }
}
