/*
 * Jackson counterpart of the fastjson converter bean: builds an HttpMessageConverters bean whose
 * JSON converter is finished by DwHttpConverterProcessor.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.core.converter;

import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.JaJacksonProcessor;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class DwJacksonHttpMessageConverter {
    @Bean
    public HttpMessageConverters httpMessageConverters() {
        // The converter uses the ObjectMapper built by JaJacksonProcessor rather than a default
        // one.
        MappingJackson2HttpMessageConverter httpMessageConverter = new MappingJackson2HttpMessageConverter(JaJacksonProcessor.createObjectMapper());
        return DwHttpConverterProcessor.httpMessageConverters(httpMessageConverter);
    }
}
