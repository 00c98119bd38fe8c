package com.drarenor.dap.nest.standard.common;

import com.drarenor.dap.nest.infrastructure.spring.boot.core.converter.DwJacksonHttpMessageConverter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * <h1>Jackson 相关配置</h1>
 */
@Configuration
@Import(DwJacksonHttpMessageConverter.class)
@ConditionalOnProperty(
        name = "dw.web.serializer.json",
        havingValue = "jackson"
)
public class DwJacksonHttpMessageConverterImport {
}
