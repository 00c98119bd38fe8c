/*
 * Lets the application start as a WAR in a servlet container, using IamApplication as the Spring
 * Boot configuration source.
 */
package com.drarenor.dap.middleware;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class IamWarApplication extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(final SpringApplicationBuilder builder) {
        return builder.sources(IamApplication.class);
    }
}
