/*
 * Defines the RestTemplate bean named noticeRestTemplate, which sends requests through
 * HttpComponentsClientHttpRequestFactory, backed by Apache HttpClient. Its default message
 * converters are changed in place: the Jackson JSON converter uses the application's ObjectMapper
 * and the String converter uses UTF-8. Two header interceptors are then attached to every outgoing
 * request.
 */
package com.drarenor.dap.middleware.iam.config;

import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.autoconfigure.web.client.AppTokenHeaderInterceptor;
import com.drarenor.dap.middleware.autoconfigure.web.client.CustomizeHeaderInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    public static final String SYS_NOTICE_REST_TEMPLATE = "noticeRestTemplate";

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private DapProperties dapProperties;

    @Bean(SYS_NOTICE_REST_TEMPLATE)
    public RestTemplate noticeRestTemplate(){
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        RestTemplate restTemplate = new RestTemplate(factory);
        // The converters are edited, not replaced, so the default list and its order stay; sharing
        // objectMapper gives request and response JSON the same serialization settings as the rest
        // of the application.
        for (HttpMessageConverter<?> httpMessageConverter : restTemplate.getMessageConverters()) {
            //设置jackson序列化objectMapper工具
            if (httpMessageConverter instanceof MappingJackson2HttpMessageConverter) {
                ((MappingJackson2HttpMessageConverter) httpMessageConverter).setObjectMapper(objectMapper);
            }
            // StringHttpMessageConverter defaults to ISO-8859-1, so without this line, plain-text
            // bodies holding non-Latin characters such as Chinese would be garbled.
            if (httpMessageConverter instanceof StringHttpMessageConverter) {
                ((StringHttpMessageConverter) httpMessageConverter).setDefaultCharset(StandardCharsets.UTF_8);
            }
        }
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new CustomizeHeaderInterceptor());
        interceptors.add(new AppTokenHeaderInterceptor(dapProperties));
        // setInterceptors replaces any interceptors already set. They are sorted by any order they
        // declare and otherwise run in list order: CustomizeHeaderInterceptor first, then
        // AppTokenHeaderInterceptor built from dapProperties.
        restTemplate.setInterceptors(interceptors);
        return restTemplate;
    }
}
