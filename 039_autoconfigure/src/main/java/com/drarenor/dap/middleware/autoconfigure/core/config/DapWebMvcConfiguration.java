package com.drarenor.dap.middleware.autoconfigure.core.config;

import com.drarenor.dap.middleware.auth.handler.DapLocaleResolver;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Web MVC: the request's locale from its headers, and CORS for every origin (which the security
 * chain's {@code cors()} applies).
 */
@Configuration
public class DapWebMvcConfiguration implements WebMvcConfigurer {

    @Bean
    public LocaleResolver localeResolver() {
        return new DapLocaleResolver();
    }

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // Origin patterns accept every origin; credentials are off, so no cookies go cross-origin,
        // and preflight answers are cached for 3600 s, one hour.
        registry.addMapping("/**").allowedOriginPatterns("*").allowedMethods("*").allowedHeaders("*")
                .allowCredentials(false).maxAge(3600);
    }
}
