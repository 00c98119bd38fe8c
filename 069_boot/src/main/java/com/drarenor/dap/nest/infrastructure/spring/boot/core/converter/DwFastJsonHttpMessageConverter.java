/*
 * Builds an HttpMessageConverters bean around a fastjson converter and passes it to
 * DwHttpConverterProcessor for final assembly. The class has no stereotype annotation, so the bean
 * exists only where this class is registered or imported.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.core.converter;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;

public class DwFastJsonHttpMessageConverter {
    @Bean
    public HttpMessageConverters httpMessageConverters() {
        FastJsonHttpMessageConverter httpMessageConverter = new FastJsonHttpMessageConverter();
        FastJsonConfig fastJsonConfig = new FastJsonConfig();
        // Null map values are written as null and null lists as []. Repeated object references are
        // serialized in full instead of as $ref markers, and output is indented.
        fastJsonConfig.setSerializerFeatures(
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.DisableCircularReferenceDetect
                , SerializerFeature.PrettyFormat
        );
        // Dates are written with this pattern, to the second and without a zone.
        fastJsonConfig.setDateFormat("yyyy-MM-dd HH:mm:ss");
        httpMessageConverter.setFastJsonConfig(fastJsonConfig);
        return DwHttpConverterProcessor.httpMessageConverters(httpMessageConverter);
    }
}
