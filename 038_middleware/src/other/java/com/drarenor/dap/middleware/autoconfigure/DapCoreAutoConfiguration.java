/*
 * Binds AppProperties and DapProperties, imports the Redis, scheduling, MVC, security, Druid and
 * endpoint configurations, and defines the core shared beans. These are a JSON mapper, a locale
 * resolver, a message source, a pooled Apache HttpClient request factory, and two RestTemplates.
 * Both RestTemplates are built from the same request factory and mapper through initRestTemplate,
 * so they share one connection pool. They differ only in their interceptors. Primary marks the
 * beans chosen when several candidates of a type exist.
 */
package com.drarenor.dap.middleware.autoconfigure;

import com.drarenor.dap.middleware.auth.handler.DapLocaleResolver;
import com.drarenor.dap.middleware.autoconfigure.config.DapRedisConfiguration;
import com.drarenor.dap.middleware.autoconfigure.config.DapScheduleConfiguration;
import com.drarenor.dap.middleware.autoconfigure.config.DapWebMvcConfiguration;
import com.drarenor.dap.middleware.autoconfigure.config.DapWebSecurityConfiguration;
import com.drarenor.dap.middleware.autoconfigure.config.DruidConfiguration;
import com.drarenor.dap.middleware.autoconfigure.config.EndpointConfiguration;
import com.drarenor.dap.middleware.autoconfigure.properties.AppProperties;
import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.autoconfigure.support.AppTokenHeaderInterceptor;
import com.drarenor.dap.middleware.autoconfigure.support.CustomizeHeaderInterceptor;
import com.drarenor.dap.middleware.autoconfigure.support.DapHttpRequestRetryHandler;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.LocaleResolver;

@Configuration
@EnableConfigurationProperties({AppProperties.class, DapProperties.class})
@Import({DapRedisConfiguration.class, DapScheduleConfiguration.class, DapWebMvcConfiguration.class,
        DapWebSecurityConfiguration.class, DruidConfiguration.class, EndpointConfiguration.class})
public class DapCoreAutoConfiguration {


    // The pool holds at most 200 connections, and any single host can hold at most 80 of them.
    private static final int MAXIMUM_TOTAL_CONNECTION = 200;
    private static final int MAXIMUM_CONNECTION_PER_ROUTE = 80;
    // A pooled connection idle for more than 2000 ms is checked before it is reused.
    private static final int CONNECTION_VALIDATE_AFTER_INACTIVITY_MS = 2000;
    // This value is used only as the connection request timeout, the time in ms to wait for a free
    // connection from the pool.
    private static final int CONNECTION_READ_TIMEOUT_MS = 5000;

    // Supplies the configurable connect and read timeouts, and the settings handed to the app
    // token interceptor.
    @Autowired
    private DapProperties dapProperties;

    /**
     * ObjectMapper configuration.
     *
     * @return {@link ObjectMapper}
     */
    @Bean
    @Primary
    public ObjectMapper objectMapper() {
        // As the primary ObjectMapper, this instance is also passed into the JSON converters of
        // both RestTemplates.
        return JsonUtils.createObjectMapper();
    }

    @Bean
    @Primary
    public LocaleResolver localeResolver(){
        return new DapLocaleResolver();
    }

    @Bean
    @Primary
    public MessageSource messageSource(){
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        // The classpath prefix and base name point to property files such as
        // i18n/messages.properties and its locale-suffixed variants.
        messageSource.setBasenames("classpath:i18n/messages");
        // Without this setting the property files would be read in the platform default encoding.
        messageSource.setDefaultEncoding("UTF-8");
        return messageSource;
    }

    @Bean
    @Primary
    public ClientHttpRequestFactory clientHttpRequestFactory() {
        // pooled http connection configuration
        PoolingHttpClientConnectionManager httpClientConnectionManager = new PoolingHttpClientConnectionManager();
        httpClientConnectionManager.setMaxTotal(MAXIMUM_TOTAL_CONNECTION);
        httpClientConnectionManager.setDefaultMaxPerRoute(MAXIMUM_CONNECTION_PER_ROUTE);
        httpClientConnectionManager.setValidateAfterInactivity(CONNECTION_VALIDATE_AFTER_INACTIVITY_MS);

        HttpClientBuilder httpClientBuilder = HttpClients.custom();
        httpClientBuilder.setConnectionManager(httpClientConnectionManager);
        // This replaces HttpClient's default retry handler for every request made through this
        // factory.
        httpClientBuilder.setRetryHandler(new DapHttpRequestRetryHandler());

        HttpComponentsClientHttpRequestFactory httpClientRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClientBuilder.build());
        // Connect and read timeouts come from DapProperties. The pool limits above are fixed
        // constants.
        httpClientRequestFactory.setConnectTimeout(dapProperties.getHttpClient().getConnectTimeout());
        httpClientRequestFactory.setReadTimeout(dapProperties.getHttpClient().getReadTimeout());
        httpClientRequestFactory.setConnectionRequestTimeout(CONNECTION_READ_TIMEOUT_MS);
        return httpClientRequestFactory;
    }

    /**
     * http call configuration for common case.
     * <P>
     *     Customized header and app token header will be added into this restTemplate.
     * </P>
     * @param clientHttpRequestFactory clientHttpRequestFactory
     * @param objectMapper objectMapper
     * @return {@link RestTemplate}
     */
    @Bean
    @Primary
    public RestTemplate restTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper) {
        // This is the bean picked when a single RestTemplate is injected. It also sends the app
        // token header using DapProperties.
        RestTemplate  restTemplate = initRestTemplate(clientHttpRequestFactory, objectMapper);
        List<ClientHttpRequestInterceptor> interceptionList = new ArrayList<>();
        interceptionList.add(new CustomizeHeaderInterceptor());
        interceptionList.add(new AppTokenHeaderInterceptor(dapProperties));
        // setInterceptors replaces any interceptors already set on the template.
        restTemplate.setInterceptors(interceptionList);
        return restTemplate;
    }

    /**
     * http call configuration without the app token header.
     * <P>
     *     Only the customized header will be added into this restTemplate.
     * </P>
     * @param clientHttpRequestFactory clientHttpRequestFactory
     * @param objectMapper objectMapper
     * @return {@link RestTemplate}
     */
    @Bean("dapRestTemplate")
    public  RestTemplate dapRestTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper) {
        RestTemplate  restTemplate = initRestTemplate(clientHttpRequestFactory, objectMapper);
        // This template receives only the customized header interceptor, so calls made through it
        // carry no app token header.
        restTemplate.setInterceptors(Collections.singletonList(new CustomizeHeaderInterceptor()));
        return restTemplate;
    }


    // The loop adjusts the default converters in place, and any other converters are left as they
    // are. For example, a JSON body is mapped with the shared ObjectMapper. A text body without a
    // charset is read and written as UTF-8 instead of the converter's ISO-8859-1 default.
    private RestTemplate initRestTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper) {
        RestTemplate  restTemplate = new RestTemplate(clientHttpRequestFactory);
        for (HttpMessageConverter<?> httpMessageConverter: restTemplate.getMessageConverters()) {
            // use custom json message converter
            if (httpMessageConverter instanceof MappingJackson2HttpMessageConverter) {
                ((MappingJackson2HttpMessageConverter) httpMessageConverter).setObjectMapper(objectMapper);
            }
            // set default charset to UTF-8
            if (httpMessageConverter instanceof StringHttpMessageConverter) {
                ((StringHttpMessageConverter) httpMessageConverter).setDefaultCharset(StandardCharsets.UTF_8);
            }
        }
        return restTemplate;
    }

}
