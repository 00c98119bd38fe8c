/*
 * Builds the single stateless security filter chain. Requests are allowed without login when they
 * are CORS preflights, match the fixed whitelist, or match the paths supplied by
 * DapSecuritySupport; every other request must be authenticated. A failed authentication is
 * answered by an entry point that carries the application name. DapSecuritySupport then adds its
 * own filters, using the shared AuthenticationManager, before the chain is built.
 */
package com.drarenor.dap.middleware.autoconfigure.core.config;

import com.drarenor.dap.middleware.auth.handler.Http401UnauthorizedEntryPoint;
import com.drarenor.dap.middleware.support.DapSecuritySupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

/**
 * 安全配置
 *
 */
@Configuration
@EnableWebSecurity
public class DapWebSecurityConfiguration {

    /**
     * Ant patterns that are always open, whatever DapSecuritySupport adds.
     */
    private static final String[] AUTH_WHITELIST = new String[]{
            "/",
            "/*.html",
            "/**/*.js",
            "/**/*.css",
            "/**/*.html",
            "/favicon.ico",
            "/error",
            "/**/actuator/**",
            "/api/**/**/env/health/**",
            "/api/iam/v2/identity/token/analyze/internal",
    };

    /**
     * Defaults to an empty string when spring.application.name is unset.
     */
    @Value("${spring.application.name:}")
    private String appName;

    @Autowired
    private AuthenticationConfiguration authenticationConfiguration;

    /**
     * @param http             安全模型
     * @param dapSecuritySupport 认证支持
     * @return 安全过滤器链
     * @throws Exception 异常
     */
    @Bean
    public SecurityFilterChain securityFilterChain(final HttpSecurity http, final DapSecuritySupport dapSecuritySupport) throws Exception {
        // Matchers are checked in order and the first match wins, so anyRequest().authenticated()
        // must stay last or it would shadow the permitAll rules. STATELESS means no HTTP session
        // is created, so each request has to carry its own credentials.
        http.cors().and()
                .csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .authorizeRequests()
                .antMatchers(HttpMethod.OPTIONS, "/**").permitAll()
                .antMatchers(AUTH_WHITELIST).permitAll()
                .antMatchers(dapSecuritySupport.getWhiteList()).permitAll()
                .anyRequest().authenticated().and()
                .exceptionHandling().authenticationEntryPoint(new Http401UnauthorizedEntryPoint(appName));
        // Must run before http.build(), because filters added after the chain is built would not
        // take part.
        dapSecuritySupport.addCustomFilter(http, authenticationConfiguration.getAuthenticationManager());
        return http.build();
    }

}
