package com.drarenor.dap.nest.infrastructure.spring.boot.core.converter;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.http.converter.HttpMessageConverter;

/**
 * Builds the HttpMessageConverters bean from one custom converter plus Spring Boot's defaults.
 */
public class DwHttpConverterProcessor {

    private DwHttpConverterProcessor() {
    }

    /**
     * @return Spring's converters with this one in front of them
     */
    public static HttpMessageConverters httpMessageConverters(HttpMessageConverter<?> converter) {
        return new HttpMessageConverters(converter);
    }
}
