/*
 * Lets the application be deployed as a WAR in an external servlet container, using GmcApplication
 * as the configuration source so that the same annotations apply there.
 */
package com.drarenor.dap.middleware;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class GmcWarApplication extends SpringBootServletInitializer {
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return builder.sources(GmcApplication.class);
    }
}
